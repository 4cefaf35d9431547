/*
 * Answers each key from a fixed, ordered chain of config sources and forwards change notifications
 * to per-key listeners. load walks the chain in order and returns the first non-empty value, so an
 * earlier source hides later ones. The first listener for a key makes this object subscribe to
 * every source. Sources then call onConfigChanged, which reloads the key through the whole chain
 * before notifying. unObserve removes a listener from every key and detaches from all sources once
 * no key has listeners left.
 */
package com.tmall.campus.configcenter

import android.content.Context
import android.text.TextUtils
import com.alibaba.wireless.lst.common.utils.AppInfo
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 应用配置中心,
 * 1. 数据源支持的优先级：Orange配置文件 > 自定义本地纯字符串配置文件 > 字符串资源文件
 * 2. 数据源支持不同的配置组. 如果要加载不同配置组的配置项, 那么需要在[configSourceList]中加入新的配置源.
 */
object Configuration : IConfig, IConfigListener {
    private const val DEFAULT_GROUP = "default_orange_group"
    private const val APP_UPDATE_GROUP = "app_update"
    /**
     * Keys that have at least one listener; each list is copy-on-write, so onConfigChanged can
     * iterate while observe or unObserve change it.
     */
    private val listenerListMap: ConcurrentHashMap<String, MutableList<IConfigListener>> = ConcurrentHashMap()
    private val configSourceList: MutableList<IConfig> = ArrayList()

    /**
     * Insertion order is lookup priority: the app_update group, then the default group, then the
     * KV mirror, then string resources.
     */
    init {
        configSourceList.add(OrangeConfig(APP_UPDATE_GROUP))
        configSourceList.add(OrangeConfig(DEFAULT_GROUP))
        configSourceList.add(KVConfig())
        configSourceList.add(ResConfig(AppInfo.application() as Context))
    }

    fun load(key: String, defaultValue: String?): String? {
        var value = defaultValue
        try {
            // When every source misses, defaultValue is returned, and it may be null.
            value = load(key)
        } catch (e: ConfigNotFoundException) {
        }
        return value
    }


    @Throws(ConfigNotFoundException::class)
    override fun load(key: String): String {
        val iterator = configSourceList.iterator()
        while (true) {
            if (!iterator.hasNext()) {
                break
            }
            var value: String?
            val iConfig = iterator.next()
            // A source that throws is skipped rather than failing the lookup, so the next source
            // is still tried.
            try {
                value = iConfig.load(key)
            } catch (e: Exception) {
                value = null
                e.printStackTrace()
            }
            // Empty strings count as absent; KVConfig returns "" for a missing key, so the search
            // moves on to resources.
            if (!TextUtils.isEmpty(value)) {
                return value!!
            }
        }
        throw ConfigNotFoundException()
    }

    @Synchronized
    override fun observe(key: String, configListener: IConfigListener) {
        var list = listenerListMap[key]
        // Only the first listener for a key subscribes to the sources; later listeners just join
        // the list.
        if (null == list) {
            list = CopyOnWriteArrayList()
            listenerListMap[key] = list
            internalObserve(key)
        }
        if (list.contains(configListener)) return
        list.add(configListener)
    }


    private fun internalObserve(key: String) {
        for (config in configSourceList) {
            config.observe(key, this)
        }
    }

    private fun internalUnObserve() {
        for (config in configSourceList) {
            config.unObserve(this)
        }
    }

    @Synchronized
    override fun unObserve(configListener: IConfigListener) {
        val keySet: Set<String> = listenerListMap.keys
        for (key in keySet) {
            var list = listenerListMap[key]
            if (list.isNullOrEmpty()) {
                listenerListMap.remove(key)
            } else {
                list.remove(configListener)
                if (list.isEmpty()) {
                    listenerListMap.remove(key)
                }
            }
        }
        // Sources are detached only after every key has lost its listeners.
        if (listenerListMap.isEmpty()) {
            internalUnObserve()
        }
    }

    override fun onConfigChanged(config: String, value: String?) {
        var list = listenerListMap[config]
        if (!list.isNullOrEmpty()) {
            // The pushed value is ignored and the key is reloaded, so listeners get the chain's
            // highest-priority value, possibly null.
            val realValue = load(config, null)
            for (listener in list) {
                listener.onConfigChanged(config, realValue)
            }
        }
    }

}
