/*
 * Builds android.resource URI strings from resource ids in the running app's package, and converts
 * integer cents to Float yuan (250 becomes 2.5).
 */
package com.alibaba.mmc.ruyistore.ruyi.util

import android.net.Uri

import com.alibaba.wireless.lst.common.utils.AppInfo

fun Int.resToUri() =
    Uri.parse("android.resource://${AppInfo.application().packageName}/$this").toString()

@JvmName("resIdToUri")
fun resToUri(resId: Int) = resId.resToUri()

fun Int.centToYuan() = this / 100F
