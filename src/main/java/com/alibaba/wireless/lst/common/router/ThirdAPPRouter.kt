package com.alibaba.wireless.lst.common.router

import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.lst.router.model.MatchRuleEntry
import com.alibaba.wireless.lst.router.model.RoutingModel
import com.alibaba.wireless.nav.forward.helper.IntentHelper

class ThirdAPPRouter : NavTarget {

    override fun getMatchRuleEntry(): MatchRuleEntry {
        return MatchRuleEntry.builder().matchAction { url, _ -> isTarget(url) }.build()
    }

    fun isTarget(url: String): Boolean {
        return url.startsWith("weixin://") || url.startsWith("lst://")
    }

    override fun call(routingModel: RoutingModel): Void? {
        val intent = IntentHelper.getIntentFrom(routingModel)
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(routingModel.uri)
        // Flags already on the intent are kept; NEW_TASK is set only when none were given, which
        // lets a non-Activity context start it.
        if (intent.flags == 0) {
            // 默认 NEW_TASK
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        intent.data = Uri.parse(routingModel.uri)
        routingModel.context.startActivity(intent)
        return null
    }
}
