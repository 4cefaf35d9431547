/*
 * Adapts the picture library's camera result callback to PhotoSelector.OnSelectResultListener: it
 * logs the result count, then forwards the non-null items or a cancel.
 */
package com.tmall.campus.photoselector

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.taobao.tao.log.TLog

internal class CameraResultListener(
    private val listener: PhotoSelector.OnSelectResultListener?
) : OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: ArrayList<LocalMedia>?) {
        TLog.logi("photo_selector", "PhotoSelector", "result:${result?.size}")
        // A null result list reaches neither callback.
        result?.filterNotNull()?.let { listener?.onResult(it) }
    }

    override fun onCancel() {
        listener?.onCancel()
    }
}
