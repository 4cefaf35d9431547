/*
 * Turns the crop screen's result code and intent into an output path for onCropResult. It first
 * removes this activity's entry from PhotoSelector.cropResultCallbacks.
 */
package com.tmall.campus.photoselector

import android.app.Activity
import android.content.Intent
import com.yalantis.ucrop.UCrop

internal class CropResultCallback(
    private val activity: Activity,
    private val onCropResult: (path: String?) -> Unit,
) : (Int, Intent?) -> Unit {

    override fun invoke(resultCode: Int, data: Intent?) {
        PhotoSelector.cropResultCallbacks.remove(activity)
        // Any code other than RESULT_OK, or a missing output Uri, yields null.
        val cropPath = when (resultCode) {
            Activity.RESULT_OK -> data?.let(UCrop::getOutput)?.path
            else -> null
        }
        onCropResult(cropPath)
    }
}
