package com.alibaba.wireless.lst.wc.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.PermissionChecker

fun checkPermissionGranted(permission: String, context: Context): Boolean {
    // On API 23+ devices with target SDK 23+, runtime permissions apply, so the platform check is used directly;
    // other cases go through PermissionChecker.
    return if (Build.VERSION.SDK_INT >= 23 && context.applicationInfo.targetSdkVersion >= 23) {
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    } else PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
