/*
 * Logs photo selector results through TLog under the photo_selector module, with tags equal to
 * POINT_RESULT and POINT_TRANSFORMED_RESULT; the arguments become the logged message parts.
 */
package com.tmall.campus.photoselector

import com.taobao.tao.log.TLog

/**
 *  description :图片选择统计
 *  */
object SelectorTracker {

    const val MODULE = "photo_selector"

    const val POINT_RESULT = "origin_result"

    const val POINT_TRANSFORMED_RESULT = "transformed_result"

    fun reportOriginResult(vararg args: String)  {
        TLog.logi(MODULE, "origin_result", *args)
    }

    fun reportTransformedResult(vararg args: String) {
        TLog.logi(MODULE, "transformed_result", *args)
    }

}
