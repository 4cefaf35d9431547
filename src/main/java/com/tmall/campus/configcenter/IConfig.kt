/*
 * Contract for a config source: key lookup plus change-listener registration and removal.
 */
package com.tmall.campus.configcenter

interface IConfig {
    @Throws(ConfigNotFoundException::class)
    fun load(key: String): String?

    fun observe(key: String, configListener: IConfigListener)

    fun unObserve(configListener: IConfigListener)
}
