/*
 * Broadcast receiver that reads a MessageInfo from the message extra, passes it to the dispatcher,
 * then logs it as JSON.
 */
package com.tmall.campus.push.protocol

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.taobao.tao.log.TLog

class ProtocolMessageReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "ProtocolMessageReceiver"
        private const val KEY_MESSAGE = "message"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val messageInfo = intent?.getSerializableExtra(KEY_MESSAGE) as MessageInfo
        MessageDispatcher.dispatchMessage(messageInfo)
        // Logging comes after dispatch, so it happens only once every subscriber callback has
        // returned.
        TLog.logd("campus_agoo", TAG, JSON.toJSONString(messageInfo))
    }
}
