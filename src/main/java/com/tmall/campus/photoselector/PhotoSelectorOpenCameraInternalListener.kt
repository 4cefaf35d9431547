/*
 * Adapts the picture library's result callback to PhotoSelector.OnSelectResultListener, logging
 * the result count and passing cancels through unchanged.
 */
package com.tmall.campus.photoselector

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.taobao.tao.log.TLog

internal class PhotoSelectorOpenCameraInternalListener(
    private val listener: PhotoSelector.OnSelectResultListener?,
) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>?) {
        TLog.logi("photo_selector", "PhotoSelector", "result:" + result?.size)
        // A null list stops here without calling the listener. Null entries are removed before the
        // list is passed on.
        result ?: return
        listener?.onResult(result.filterNotNull())
    }

    override fun onCancel() {
        listener?.onCancel()
    }
}
