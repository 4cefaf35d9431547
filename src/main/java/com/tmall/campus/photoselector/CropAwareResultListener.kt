/*
 * Sends a selection through cropping first. The first item's realPath goes to
 * PhotoSelector.startCrop with a RealPathCropCallback, which later reports the cropped item or a
 * cancel.
 */
package com.tmall.campus.photoselector

import android.app.Activity
import com.luck.picture.lib.entity.LocalMedia

internal class CropAwareResultListener(
    private val original: PhotoSelector.OnSelectResultListener?,
    private val activity: Activity,
) : PhotoSelector.OnSelectResultListener {

    override fun onCancel() {
        original?.onCancel()
    }

    override fun onResult(result: List<LocalMedia>) {
        val selectedImg = result.firstOrNull()
        val savePath = selectedImg?.realPath
        // An empty list or a missing realPath is treated as a cancel.
        if (savePath != null) {
            PhotoSelector.startCrop(activity, savePath, RealPathCropCallback(result, original))
        } else {
            original?.onCancel()
        }
    }
}
