/*
 * Source backed by ConfigKV; a missing key yields an empty string, and observing does nothing.
 */
package com.tmall.campus.configcenter

class KVConfig : IConfig {



    override fun load(key: String): String {
        return ConfigKV.get(key, "")
    }

    override fun observe(key: String, configListener: IConfigListener) {
    }

    override fun unObserve(configListener: IConfigListener) {
    }

}
