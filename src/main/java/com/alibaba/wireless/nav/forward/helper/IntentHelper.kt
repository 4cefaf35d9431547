/*
 * Resolves an activity inside the running application, either by action string or by data URI, and
 * builds an Intent whose extras are copied from a RoutingModel. Both query methods build the same
 * probe Intent (own package, default category) and differ only in whether the action or the data
 * is set. The class cannot be instantiated, so every entry point is on the companion object.
 */
package com.alibaba.wireless.nav.forward.helper

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils

import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.router.model.RoutingModel

class IntentHelper private constructor() {
    companion object {
        fun queryIntentWithAction(action: String?): ResolveInfo? {
            if(TextUtils.isEmpty(action))
                return null
            val intentQuery = Intent()
            intentQuery.action = action
            // Limiting the probe to this package means only the app's own activities can match.
            intentQuery.setPackage(AppInfo.application().packageName)
            intentQuery.addCategory(Intent.CATEGORY_DEFAULT)
            val resolveInfoList = AppInfo.application().packageManager.queryIntentActivities(
                    intentQuery,
                    PackageManager.MATCH_DEFAULT_ONLY)
            // Only the first match is returned; a null or empty result list gives null.
            return if (resolveInfoList != null && resolveInfoList.size > 0) resolveInfoList[0] else null
        }

        fun queryIntentWithData(data: String?): ResolveInfo? {
            if(TextUtils.isEmpty(data))
                return null
            val intentQuery = Intent()
            intentQuery.data = Uri.parse(data)
            intentQuery.setPackage(AppInfo.application().packageName)
            intentQuery.addCategory(Intent.CATEGORY_DEFAULT)
            val resolveInfoList = AppInfo.application().packageManager.queryIntentActivities(
                    intentQuery,
                    PackageManager.MATCH_DEFAULT_ONLY)
            return if (resolveInfoList != null && resolveInfoList.size > 0) resolveInfoList[0] else null
        }

        /**
         * A null model yields an empty Intent rather than null.
         */
        fun getIntentFrom(navContext: RoutingModel?): Intent {
            val intent = Intent()
            if(navContext == null)
                return intent
            if (navContext.queryParams() != null) {
                val queryParams = navContext.queryParams()
                // The maps are copied in the order query, path, extra, so a key present in several
                // maps keeps the value from the last one copied, e.g. extraParams overrides
                // queryParams.
                for ((key, value) in queryParams) {
                    intent.putExtra(key, value)
                }
            }
            if (navContext.pathParams() != null) {
                val pathParams = navContext.pathParams()
                for ((key, value) in pathParams) {
                    intent.putExtra(key, value)
                }
            }
            if (navContext.extraParams() != null) {
                val extraParams = navContext.extraParams()
                for ((key, value) in extraParams) {
                    intent.putExtra(key, value)
                }
            }
            return intent
        }
    }
}
