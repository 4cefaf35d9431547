/*
 * Reminds the user to turn on system notifications when they are off, at most once per configured
 * interval. checkAndRemind checks the notification state first. It then applies a throttle built
 * on a stored last-reminder timestamp and an hours value read from config, stores the new
 * timestamp, and shows a dialog whose confirm button opens a settings screen chosen by Android
 * version.
 */
package com.alibaba.mmc.ruyistore.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.alibaba.mmc.ruyistore.R
import com.alibaba.mmc.ruyistore.common_ui.dialog.CommDialog
import com.alibaba.wireless.lst.common.kv.KVPreferences
import com.taobao.tao.log.TLog
import com.tmall.campus.configcenter.ConfigUtils

/**
 * 通知权限检测与提醒工具类。
 * 检测当前应用是否开启了系统级通知，若未开启则根据频率控制展示弹框引导用户前往设置。
 */
object NotificationPermissionHelper {

    private const val KEY_LAST_REMIND_TIME = "key_notification_permission_last_remind_time"
    private const val ORANGE_KEY_INTERVAL_HOURS = "notification_permission_remind_interval_hours"
    private const val DEFAULT_INTERVAL_HOURS = 48L

    @JvmStatic
    fun checkAndRemind(activity: Activity) {
        // Only users with notifications off are throttled or reminded. The timestamp is written
        // before the dialog appears, so a reminder counts even if the user dismisses it at once.
        if (isNotificationEnabled(activity)) return
        if (!shouldRemind()) return
        KVPreferences.put(KEY_LAST_REMIND_TIME, System.currentTimeMillis())
        showRemindDialog(activity)
    }

    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    private fun shouldRemind(): Boolean {
        val lastRemindTime = (KVPreferences.get(KEY_LAST_REMIND_TIME, 0L as Any) as Number).toLong()
        // A stored value of 0, which is the default when nothing was saved, means no reminder has
        // been shown yet, so the user is reminded right away.
        if (lastRemindTime == 0L) return true
        val intervalMs = getIntervalMillis()
        // With the default 48 hours the interval is 172,800,000 ms, so a reminder at time T blocks
        // further reminders until T plus that amount.
        return System.currentTimeMillis() - lastRemindTime >= intervalMs
    }

    private fun getIntervalMillis(): Long {
        // Any exception from the config read falls back to 48 hours.
        val hours = try {
            ConfigUtils.readLongConfig(ORANGE_KEY_INTERVAL_HOURS, DEFAULT_INTERVAL_HOURS)
        } catch (e: Exception) {
            DEFAULT_INTERVAL_HOURS
        }
        TLog.logi("Push", "NotificationPermissionHelper", "getIntervalHours:$hours")
        return hours * 60 * 60 * 1000
    }

    private fun showRemindDialog(activity: Activity) {
        val dialog = CommDialog(activity).apply { show() }
        dialog.setTitle(activity.getString(R.string.notification_permission_title))
        dialog.setContent(activity.getString(R.string.notification_permission_message))
        dialog.setCancelAction(activity.getString(R.string.notification_permission_cancel)) { it.dismiss() }
        dialog.setConfirmAction(activity.getString(R.string.notification_permission_confirm)) {
            navigateToNotificationSettings(activity)
            it.dismiss()
        }
    }

    private fun navigateToNotificationSettings(context: Context) {
        try {
            // API 26 and up opens the app's own notification page. Older versions, and any failure
            // to launch that page, go to the app details page instead.
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                    putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                }
            } else {
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", context.packageName, null)
                }
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            val fallback = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", context.packageName, null)
            }
            context.startActivity(fallback)
        }
    }
}
