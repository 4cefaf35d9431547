/*
 * Opens system settings screens by starting an intent from the given context: this app's details
 * page, Wi-Fi, Bluetooth or location sources.
 */
package com.alibaba.wireless.lst.common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object JumpPathUtils {
    @JvmStatic
    fun openSettings(context: Context) {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package-scheme URI built from this app's package name selects its own details page.
        intent.data = Uri.fromParts("package", context.packageName, null)
        context.startActivity(intent)
    }

    fun openWifiSettings(context: Context) {
        var intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        context.startActivity(intent)
    }

    fun openBluetoothSettings(context: Context) {
        var intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
        context.startActivity(intent)
    }

    fun openLocationSettings(context: Context) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        context.startActivity(intent)
    }

}
