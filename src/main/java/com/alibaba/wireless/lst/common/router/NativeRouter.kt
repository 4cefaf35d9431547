package com.alibaba.wireless.lst.common.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.router.model.MatchRuleEntry
import com.alibaba.wireless.lst.router.model.RoutingModel
import com.alibaba.wireless.nav.forward.helper.IntentHelper

class NativeRouter : NavTarget {
    override fun getMatchRuleEntry(): MatchRuleEntry {
        return MatchRuleEntry.builder().matchAction { url, params -> isTarget(url) }.build()
    }

    fun isTarget(url: String): Boolean {
        return url.startsWith("mmcryxd://") || url.startsWith("router://")
    }

    override fun call(routingModel: RoutingModel): Void? {
        val intent = IntentHelper.queryIntentWithData(routingModel.uri)
        if (intent != null) {
            val intent = IntentHelper.getIntentFrom(routingModel)
            // The action is cleared so the data URI and the package set below decide which screen
            // opens.
            intent.action = null
            intent.data = Uri.parse(routingModel.uri)

            // Falls back to the Application when the model has no context; that is not an
            // Activity, so the else branch adds NEW_TASK.
            val context: Context = routingModel.context ?: AppInfo.application()

            intent.setPackage(context.packageName)
            if (context is Activity) {
                context.startActivityForResult(intent, routingModel.requestCode)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
        return null
    }
}
