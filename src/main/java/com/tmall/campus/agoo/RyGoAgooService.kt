/*
 * Receives Agoo push messages and turns each one into either an in-app broadcast or a system
 * notification. onMessage first hands the raw body to AgooHub and then parses it as JSON. A body
 * whose exts object has a non-empty type is sent to ProtocolMessageReceiver as a MessageInfo. Any
 * other body becomes a notification: tapping it opens NotificationDispatchActivity with the url,
 * and removing it broadcasts to NotificationClickReceiver. That receiver reports clicks and
 * dismissals to TaobaoRegister by message id. The companion keys are shared with
 * NotificationDispatchActivity.
 */
package com.tmall.campus.agoo

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.taobao.agoo.ICallback
import com.taobao.agoo.TaobaoBaseIntentService
import com.taobao.agoo.TaobaoRegister
import com.taobao.tao.log.TLog
import com.tmall.campus.push.protocol.MessageInfo
import com.tmall.campus.push.protocol.ProtocolMessageReceiver
import java.io.Serializable
import org.json.JSONObject

class RyGoAgooService : TaobaoBaseIntentService() {

    //用于pendingIntent的唯一标识
    private var requestCode = 0

    override fun onCreate() {
        super.onCreate()
    }

    override fun onRegistered(context: Context?, value: String?) {
    }

    override fun onUnregistered(context: Context?, value: String?) {
        TLog.logd("campus_agoo", TAG, "onUnregistered,$value")
        // The hub state is changed first, and the alias removal follows asynchronously; its
        // outcome is only logged.
        AgooHub.getInstance().dispatchStateChanged(AgooHub.STATE_UNREGISTERED)
        TaobaoRegister.removeAlias(context, object : ICallback() {
            override fun onSuccess() {
                Log.d(TAG, "onUnregistered removeAlias onSuccess")
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                Log.d(TAG, "onRegistered setAlias onFailure    errorCode:$errorCode     errorMessage:$errorMessage")
            }
        })


    }

    override fun onError(context: Context, error: String) {
        Log.e(TAG, "onError,$error")
    }

    override fun onMessage(cxt: Context?, intent: Intent) {
        val messageId: String? = intent.getStringExtra("id")
        val message = intent.getStringExtra("body")

        Log.d(TAG, "messageId: $messageId, message: $message")
        // This runs before parsing, so the hub receives every body, including ones that fail to
        // parse or are protocol messages.
        AgooHub.getInstance().dispatchMessage(AGOO_SOURCE, message)
        try {
            // A body that cannot be parsed throws into the catch at the end, and no notification
            // is shown.
            val jsonObject = JSONObject(message)
            if (isProtocolMessage(jsonObject)) {
                // getString returns the exts object's JSON text, which sendProtocolMessage parses
                // again.
                sendProtocolMessage(jsonObject.getString("exts"))
                return
            }

            // Missing fields stay null, so the notification may have no title or no text.
            val title = if (jsonObject.has(PARAM_TITLE)) {
                jsonObject.getString(PARAM_TITLE)
            } else {
                null
            }
            val text = if (jsonObject.has(PARAM_TEXT)) {
                jsonObject.getString(PARAM_TEXT)
            } else {
                null
            }
            val url = if (jsonObject.has(PARAM_URL)) {
                jsonObject.getString(PARAM_URL)
            } else {
                null
            }
            // Post-increment gives 0, 1, 2 … for successive messages. PendingIntents differing
            // only in extras count as equal, so without distinct request codes FLAG_UPDATE_CURRENT
            // would overwrite an earlier notification's url. The counter lives in this instance
            // only.
            val mRequestCode = requestCode++
            val notificationIntent =
                    Intent(Intent.ACTION_VIEW).apply {
                        component = ComponentName(packageName, NotificationDispatchActivity::class.java.name)
                        // NEW_TASK is needed to start an activity from a service context.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        putExtra(NotificationClickReceiver.MESSAGE_SOURCE, AGOO_SOURCE)
                        if (url != null) {
                            putExtra(PARAM_URL, url)
                        }
                    }
            // Recent Android versions require an explicit mutability flag on PendingIntent.
            val pendingIntent = PendingIntent.getActivity(this, mRequestCode, notificationIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            //通知被移除时的广播
            val dismissIntent = Intent(cxt, NotificationClickReceiver::class.java).apply {
                action = NotificationClickReceiver.DISMISS_ACTION
                putExtra(NotificationClickReceiver.MESSAGE_ID, messageId)
            }
            // This reuses the request code of the content intent without a clash, because activity
            // and broadcast PendingIntents are distinct. ONE_SHOT lets the dismissal fire once.
            val deletedIntent = PendingIntent.getBroadcast(this, mRequestCode, dismissIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT)
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The millisecond clock is truncated to Int. Two notifications posted with the same id
            // replace each other.
            val id = System.currentTimeMillis().toInt()
            // The channel id is the package name. Creating a channel that already exists only
            // refreshes its name, so repeating this for each message is harmless.
            val channel = NotificationChannel(AppInfo.application().packageName, AppInfo.appName(), NotificationManager.IMPORTANCE_DEFAULT)
            manager.createNotificationChannel(channel)
            val builder = Notification.Builder(this, AppInfo.application().packageName)
            builder.setSmallIcon(AppInfo.getAppIcon())
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(deletedIntent)
                    .setAutoCancel(true)
            manager.notify(id, builder.build())
        } catch (e: Exception) {
            e.printStackTrace()
            e.message
        }
    }

    /**
     * Example: {"exts":{"type":"order"}} gives true. With no exts object, getJSONObject throws and
     * the result is false. An empty type also gives false.
     */
    private fun isProtocolMessage(message: JSONObject?): Boolean {
        return try {
            // 协议消息，需要要求type字段不空
            !message?.getJSONObject("exts")?.getString("type").isNullOrEmpty()
        } catch (e: Exception) {
            // 非协议消息，这个是客户端的内容，不需要处理
            false
        }
    }

    /**
     * The explicit component limits delivery to ProtocolMessageReceiver in this package. If
     * parsing or the Serializable cast fails, the exception reaches onMessage's catch.
     */
    private fun sendProtocolMessage(messageBody: String) {
        val intent = Intent("com.tmall.campus.intent.action.RECEIVE").apply {
            component = ComponentName(packageName, ProtocolMessageReceiver::class.java.name)
            putExtra("message", JSON.parseObject(messageBody, MessageInfo::class.java) as Serializable)
        }
        AppInfo.application().sendBroadcast(intent)
    }


    /**
     * Handles broadcasts reporting that a notification was clicked or dismissed. Only
     * CLICKED_ACTION and DISMISS_ACTION act; any other action is ignored.
     */
    class NotificationClickReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val messageId = intent.getStringExtra(MESSAGE_ID)
            val messageUrl = intent.getStringExtra(MESSAGE_URL)
            // The click is reported with the message id before the dispatch activity is started
            // with AGOO_SOURCE. That source makes the activity route in onCreate and skip its
            // onMessage path.
            if (action == CLICKED_ACTION) {
                Log.e("campus_agoo", " CLICKED_ACTION messageId: $messageId")
                TaobaoRegister.clickMessage(AppInfo.application(), messageId, null)
                val i = Intent(AppInfo.application(), NotificationDispatchActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    if (messageUrl != null) {
                        putExtra(PARAM_URL, messageUrl)
                    }
                    putExtra(MESSAGE_SOURCE, AGOO_SOURCE)
                }
                context.startActivity(i)
            } else if (action == DISMISS_ACTION) {
                TLog.logi("campus_agoo", "onReceive", " DISMISS_ACTION messageId: $messageId")
                TaobaoRegister.dismissMessage(AppInfo.application(), messageId, null)
            }
        }

        companion object {
            const val MESSAGE_ID = "message_id"
            const val MESSAGE_URL = "message_url"
            const val MESSAGE_SOURCE = "message_source"
            const val CLICKED_ACTION = "notification_clicked"
            const val DISMISS_ACTION = "notification_dismiss"
        }
    }


    companion object {
        const val TAG = "RyGoAgooService"
        const val PARAM_TITLE = "title"
        const val PARAM_TEXT = "text"
        const val PARAM_URL = "url"
        const val ALLOW_AUDIO_NOTIFICATION = "allow_audio_notification"
        const val AGOO_SOURCE = "agoo"
    }
}
