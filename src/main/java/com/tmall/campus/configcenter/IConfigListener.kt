/*
 * Callback receiving a changed key and its value, which may be null.
 */
package com.tmall.campus.configcenter

interface IConfigListener {
    fun onConfigChanged(config: String, value: String?)
}
