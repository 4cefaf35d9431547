/*
 * Groups shared string constants: an image MIME pattern, parts for naming image files, and a tab
 * key.
 */
package com.alibaba.mmc.ruyistore.ruyi

object Constants {
    const val IMAGE = "image/*"
    const val PACKAGE = "package"
    const val IMG_PREFIX = "IMG_"
    /**
     * Date pattern meant to sit between IMG_PREFIX and FILE_SUFFIX when building an image file
     * name.
     */
    const val TIME_FORMAT = "yyyyMMdd_HHmmss"
    const val FILE_SUFFIX = ".jpg"
    const val PLAN_TAB = "plan_tab"

}
