/*
 * Lowest-priority source: reads a key as the app's string resource of the same name; observing
 * does nothing.
 */
package com.tmall.campus.configcenter

import android.content.Context

class ResConfig(private val context: Context) : IConfig {


    @Throws(ConfigNotFoundException::class)
    override fun load(key: String): String {
        return getString(context, key)
    }

    override fun observe(key: String, configListener: IConfigListener) {
    }

    override fun unObserve(configListener: IConfigListener) {
    }


    companion object {

        @Throws(ConfigNotFoundException::class)
        fun getString(context: Context, resName: String): String {
            val identifier = context.resources.getIdentifier(resName, "string", context.packageName)
            // getIdentifier returns 0 when no such resource exists, which becomes
            // ConfigNotFoundException.
            if (identifier <= 0) {
                throw ConfigNotFoundException()
            }
            return context.resources.getString(identifier)
        }
    }


}
