/*
 * Serves one Orange group's keys and turns Orange pushes into listener callbacks. The constructor
 * registers with Orange at once. Each push whose configVersion differs from the stored one copies
 * the group's entries into ConfigKV. A non-cached push with a new version then reloads each
 * observed key through Configuration and notifies that key's listeners. observe and unObserve
 * change listMap under the instance lock and register again with Orange on the first listener
 * after the last one left.
 */
package com.tmall.campus.configcenter

import android.util.Log
import com.taobao.orange.OConfigListener
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class OrangeConfig(private val group: String) : IConfig, OConfigListener {
    /**
     * Last configVersion that triggered notifications; null until the first non-cached push.
     */
    private var version: String? = null

    /**
     * Tells whether Orange holds this listener, so observe registers again only after unObserve
     * unregistered.
     */
    private var registered = false

    private val listMap: ConcurrentHashMap<String, MutableList<IConfigListener>> = ConcurrentHashMap()

    init {
        com.taobao.orange.OrangeConfig.getInstance().registerListener(arrayOf(group), this, true)
        registered = true
    }

    override fun onConfigUpdate(group: String, map: Map<String, String?>) {
        // Pushes for other groups, or with no entries, are ignored.
        if (group != this.group || map.isEmpty()) return
        val newVersion = map["configVersion"]
        // A push without configVersion is neither synced nor notified.
        if (newVersion.isNullOrEmpty()) {
            return
        }
        // The KV mirror is synced before the fromCache check, so cached pushes still refresh it.
        // This group's entries are rewritten only when its stored version differs.
        if (ConfigKV.getVersion(group) != newVersion) {
            syncAllConfigs2KV(newVersion)
        }
        val fromCache = map["fromCache"]
        if (fromCache != null && java.lang.Boolean.parseBoolean(fromCache)) {
            return;
        }
        // A repeat of the last notified version, such as a second push of version 5 after one of
        // 5, notifies nobody.
        if (newVersion == version) {
            //version一致不用更新
            return
        }
        version = newVersion
        if(listMap.isEmpty()){
            return
        }
        val keySet: Set<String> = listMap.keys
        for (key in keySet) {
            // Each list is copied under the same lock that observe and unObserve hold, so
            // callbacks run on a snapshot.
            var list = synchronized(this) { listMap[key]?.toList() }
            if (!list.isNullOrEmpty()) {
                var realValue: String?
                try {
                    // The value is loaded through Configuration, not this group, so listeners get
                    // the chain's highest-priority value.
                    realValue = Configuration.load(key);
                } catch (e: ConfigNotFoundException) {
                    e.printStackTrace()
                    realValue = null
                }
                for (listener in list) {
                    listener.onConfigChanged(key, realValue)
                }
            }
        }
    }

    private fun syncAllConfigs2KV(newVersion: String) {
        // The version is recorded only after entries were written, so an empty fetch is retried on
        // the next push. The mirror is shared with the other groups, so it is not cleared.
        val configs = com.taobao.orange.OrangeConfig.getInstance().getConfigs(group)
        if (!configs.isNullOrEmpty()) {
            for (entry in configs.entries) {
                ConfigKV.put(entry.key, entry.value)
            }
            ConfigKV.setVersion(group, newVersion);
            Log.d(TAG, "syncAllConfigs2KV: $configs")
        }
    }


    @Throws(ConfigNotFoundException::class)
    override fun load(key: String): String? {
        // With a null default, a key absent from the group returns null, which Configuration
        // treats as not found.
        return com.taobao.orange.OrangeConfig.getInstance().getConfig(group, key, null)
    }

    @Synchronized
    override fun observe(key: String, configListener: IConfigListener) {
        var list = listMap[key]
        if (null == list) {
            list = ArrayList()
            listMap[key] = list
        }
        // A listener already on this key is not added a second time.
        if (list.contains(configListener)) {
            return
        }
        list.add(configListener)
        if (!registered) {
            com.taobao.orange.OrangeConfig.getInstance().registerListener(arrayOf(group), this, true)
            registered = true
        }
    }

    @Synchronized
    override fun unObserve(configListener: IConfigListener) {
        val keySet: Set<String> = listMap.keys
        for (key in keySet) {
            var list = listMap[key]
            if (list.isNullOrEmpty()) {
                listMap.remove(key)
            } else {
                for (listener in list) {
                    // Matches by identity and removes at most one entry per key, breaking right
                    // after removal so iteration stops on the changed list.
                    if (listener === configListener) {
                        list.remove(listener)
                        if (list.isEmpty()) {
                            listMap.remove(key)
                        }
                        break
                    }
                }
            }
        }
        // After unregistering, this instance receives no more pushes, including KV syncs, until the
        // next observe registers it again.
        if (listMap.isEmpty()) {
            com.taobao.orange.OrangeConfig.getInstance().unregisterListener(arrayOf(group), this)
            registered = false
        }
    }

    companion object {
        private const val TAG = "OrangeConfig"
    }

}
