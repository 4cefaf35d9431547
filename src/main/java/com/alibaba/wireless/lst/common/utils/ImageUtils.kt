package com.alibaba.wireless.lst.common.utils

import android.graphics.BitmapFactory

object ImageUtils {
    /**
     * Width and height of the image file at [path], read from its header without decoding the
     * pixels; null when the file is missing or not an image.
     */
    @JvmStatic
    fun getImageSize(path: String): Pair<Int, Int>? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null
        }
        return Pair(options.outWidth, options.outHeight)
    }
}
