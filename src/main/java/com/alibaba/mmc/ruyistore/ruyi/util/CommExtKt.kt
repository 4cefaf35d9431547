/*
 * Int extensions that turn a resource id into an android.resource URI string and cents into yuan.
 */
@file:JvmName("CommExtKt")

package com.alibaba.mmc.ruyistore.ruyi.util

import android.net.Uri
import com.alibaba.wireless.lst.common.utils.AppInfo

fun Int.resToUri(): String {
    return Uri.parse("android.resource://" + AppInfo.application().packageName + "/" + this).toString()
}

/**
 * Float division, so 1999 gives 19.99.
 */
fun Int.centToYuan(): Float {
    return this / 100f
}
