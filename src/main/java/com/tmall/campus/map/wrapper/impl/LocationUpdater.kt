/*
 * Tracks the map's latest own-location fix and lets callers wait once for the next one.
 * startUpdate installs the map listener, which stores each fix, then runs and clears the pending
 * one-shot callbacks; stop removes the listener.
 */
package com.tmall.campus.map.wrapper.impl

import android.location.Location
import com.amap.api.maps.AMap
import com.taobao.tao.log.TLog
import com.tmall.campus.map.wrapper.MapWrapper

/**
 * @className: LocationUpdater
 */
class LocationUpdater(map: AMap) : MapWrapper(map) {
    companion object {
        private const val TAG = "LocationUpdater"
    }

    @Volatile
    var location: Location? = null
    /**
     * Callbacks registered before startUpdate, or after stop, wait until the next update the
     * listener receives.
     */
    private val onceLocationList = mutableListOf<(Location?) -> Unit>()

    fun startUpdate() {
        map.setOnMyLocationChangeListener { it ->
            location = it
            // Each pending callback gets the fix just stored. The list is then cleared, so every
            // callback runs for exactly one update.
            onceLocationList.forEach { it(location) }
            onceLocationList.clear()
            TLog.logd(TAG, "curr location: $location")
        }
    }

    fun registerOnceListener(listener: (Location?) -> Unit) {
        onceLocationList.add(listener)
    }

    fun stop() {
        map.setOnMyLocationChangeListener(null)
    }
}
