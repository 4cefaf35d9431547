package com.alibaba.wireless.lst.wc.utils

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.PermissionChecker

fun checkPermissionGranted(permission: String, context: Context): Boolean {
    // From target SDK 23 on, runtime permissions apply, so the platform check is used directly;
    // older targets go through PermissionChecker.
    return if (context.applicationInfo.targetSdkVersion >= 23) {
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    } else PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
