/*
 * Bridges the picture library's gallery result to PhotoSelector.OnSelectResultListener. It reports
 * the raw list to SelectorTracker, then forwards the non-null items or a cancel.
 */
package com.tmall.campus.photoselector

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

internal class SelectResultListener(
    private val listener: PhotoSelector.OnSelectResultListener?
) : OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: ArrayList<LocalMedia>?) {
        // This also runs on a null list, which reports the string "null".
        SelectorTracker.reportOriginResult(result.toString())
        result?.filterNotNull()?.let { listener?.onResult(it) }
    }

    override fun onCancel() {
        listener?.onCancel()
    }
}
