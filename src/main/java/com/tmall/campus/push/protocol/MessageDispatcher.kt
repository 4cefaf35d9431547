/*
 * Routes push messages by type to subscriber lists kept in one process-wide map. Subscribe and
 * unsubscribe lock the whole object, and each list is also locked on its own. Dispatch takes only
 * the list lock, so it never iterates a list while an add or remove runs.
 */
package com.tmall.campus.push.protocol

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

object MessageDispatcher {

    /**
     * A list is created the first time a type gets a subscriber and stays in the map even after it
     * empties.
     */
    private val subscribersMap = ConcurrentHashMap<String, MutableList<MessageSubscriber>>()

    @Synchronized
    fun subscribe(type: String, subscriber: MessageSubscriber) {
        var subscribers = subscribersMap[type]
        if (subscribers == null) {
            subscribers = ArrayList()
            // Keep the list that was stored first if another one got in meanwhile
            subscribers = subscribersMap.putIfAbsent(type, subscribers) ?: subscribers
        }
        val list = subscribers!!
        synchronized(list) {
            list.add(subscriber)
        }
    }

    @Synchronized
    fun unsubscribe(type: String, subscriber: MessageSubscriber) {
        subscribersMap[type]?.let {
            synchronized(it) {
                it.remove(subscriber)
            }
        }
    }

    fun dispatchMessage(message: MessageInfo) {
        // A type with no subscribers yet drops the message; subscribers are called in registration
        // order.
        subscribersMap[message.type]?.let {
            synchronized(it) {
                for (subscriber in it) {
                    subscriber.onMessageReceived(message.data)
                }
            }
        }
    }
}
