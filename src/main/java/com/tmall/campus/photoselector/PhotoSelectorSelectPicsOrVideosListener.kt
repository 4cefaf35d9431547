/*
 * Adapts the picture library's result callback to PhotoSelector.OnSelectResultListener, reporting
 * the raw result before passing it on.
 */
package com.tmall.campus.photoselector

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

internal class PhotoSelectorSelectPicsOrVideosListener(
    private val listener: PhotoSelector.OnSelectResultListener?
) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>?) {
        // This runs before the null check, so a null list is reported as the text "null".
        SelectorTracker.reportOriginResult(result.toString())
        result ?: return
        listener?.onResult(result.filterNotNull())
    }

    override fun onCancel() {
        listener?.onCancel()
    }
}
