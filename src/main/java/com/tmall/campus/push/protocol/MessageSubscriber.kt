/*
 * Callback that the dispatcher invokes with the payload of messages of a subscribed type.
 */
package com.tmall.campus.push.protocol

interface MessageSubscriber {
    fun onMessageReceived(data: String?)
}
