@file:JvmName("LocationPermission")

package com.alibaba.lst.lbs.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

/**
 * Whether the app holds a location permission (fine or coarse), which Wi-Fi scan results and the
 * connected network's details need.
 */
fun isLocationPermissionGranted(context: Context): Boolean =
    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
        context.checkPermission(it, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
    }
