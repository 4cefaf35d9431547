package com.tmall.campus.photoselector

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnPermissionDeniedListener
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import top.zibin.luban.Luban

/**
 * Picks images for the pages: from the camera or the gallery through PictureSelector, optionally
 * cropping the first image through uCrop before the caller's listener hears the result.
 */
object PhotoSelector {

    interface OnSelectResultListener {
        fun onResult(result: List<LocalMedia>)

        fun onCancel()
    }

    interface OnPermissionResultListener {
        fun onDenied()
    }

    /** The crop result each activity waits for; CropResultCallback removes its entry. */
    internal val cropResultCallbacks = mutableMapOf<Activity, (Int, Intent?) -> Unit>()

    /**
     * Takes one photo. With [crop], the photo is cropped before [onSelectResultListener] hears it;
     * [selectedList] is what the page has picked before.
     */
    @JvmStatic
    fun openCamera(
        context: Context,
        maxSelectCount: Int = 1,
        enableMultiCrop: Boolean = false,
        selectedList: List<LocalMedia>? = null,
        crop: Boolean = false,
        onSelectResultListener: OnSelectResultListener?,
        onPermissionResultListener: OnPermissionResultListener? = null
    ) {
        PictureSelector.create(context).openCamera(SelectMimeType.ofImage())
            .setSelectedData(selectedList.orEmpty())
            .setPermissionDeniedListener(deniedListener(onPermissionResultListener))
            .forResultActivity(CameraResultListener(
                withCrop(context, maxSelectCount, enableMultiCrop, crop, onSelectResultListener)))
    }

    /**
     * Picks up to [maxSelectCount] images. A crop applies to a single pick, or to the first image of
     * a multiple pick when [enableMultiCrop] is set.
     */
    @JvmStatic
    fun openGallery(
        context: Context,
        maxSelectCount: Int = 1,
        enableMultiCrop: Boolean = false,
        selectedList: List<LocalMedia>? = null,
        crop: Boolean = false,
        onSelectResultListener: OnSelectResultListener?,
        onPermissionResultListener: OnPermissionResultListener? = null
    ) {
        PictureSelector.create(context).openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setSelectorUIStyle(DefaultSelectorUIStyle())
            .setSelectionMode(if (maxSelectCount > 1) SelectModeConfig.MULTIPLE else SelectModeConfig.SINGLE)
            .setMaxSelectNum(maxSelectCount)
            .setSelectedData(selectedList.orEmpty())
            .setPermissionDeniedListener(deniedListener(onPermissionResultListener))
            .forResult(SelectResultListener(
                withCrop(context, maxSelectCount, enableMultiCrop, crop, onSelectResultListener)))
    }

    private fun withCrop(
        context: Context, maxSelectCount: Int, enableMultiCrop: Boolean, crop: Boolean,
        listener: OnSelectResultListener?
    ): OnSelectResultListener? {
        val cropped = crop && (maxSelectCount <= 1 || enableMultiCrop)
        return if (cropped && context is Activity) CropAwareResultListener(listener, context) else listener
    }

    private fun deniedListener(listener: OnPermissionResultListener?) =
        OnPermissionDeniedListener { _, _, _, call ->
            listener?.onDenied()
            call?.onCall(false)
        }

    /** Opens the crop screen for the image at [path]; [onCropResult] gets the cropped path or null. */
    @JvmStatic
    fun startCrop(activity: Activity, path: String, onCropResult: (String?) -> Unit) {
        cropResultCallbacks[activity] = CropResultCallback(activity, onCropResult)
        val destination = File(activity.cacheDir, "crop_${System.currentTimeMillis()}.jpg")
        UCrop.of(Uri.fromFile(File(path)), Uri.fromFile(destination)).start(activity)
    }

    /** True when the result is the crop that [activity] waits for, which is then handled here. */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity): Boolean {
        val callback = cropResultCallbacks[activity]
        if (requestCode != UCrop.REQUEST_CROP || callback == null) {
            return false
        }
        callback(resultCode, data)
        return true
    }

    /** Compresses the image at [path] (Luban); the compressed file's path, or null when that fails. */
    @JvmStatic
    suspend fun doCompressImage(context: Context, path: String): String? = withContext(Dispatchers.IO) {
        try {
            Luban.with(context).load(path).get(path).absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
