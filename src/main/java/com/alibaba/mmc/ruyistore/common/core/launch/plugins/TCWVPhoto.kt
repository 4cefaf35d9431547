/*
 * Implements a WindVane JS-bridge plugin that lets a web page pick one photo or video from the
 * camera or gallery and upload it. execute checks camera and storage permissions, then uploadPhoto
 * reads the JSON type to choose the camera or the gallery. The selected item goes through
 * verifyAndCompressFile, which sends images to handleImages and videos to handleVideo. Both end in
 * doUpload, which answers the callback with the uploaded URL or an error. All work runs in
 * coroutines under one shared Job that onDestroy cancels, and a single lazily created loading
 * dialog covers video preparation and upload.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.plugins

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import android.util.Log
import android.view.View
import com.alibaba.mmc.ruyistore.R
import com.alibaba.mmc.ruyistore.common_ui.dialog.CommDialog
import com.alibaba.mmc.ruyistore.common_ui.dialog.LoadingDialog
import com.alibaba.wireless.lst.common.extensions.navigationSettings
import com.alibaba.wireless.lst.common.utils.FileUtils
import com.alibaba.wireless.lst.common.utils.ImageUtils
import com.alibaba.wireless.lst.common.utils.Resource
import com.alibaba.wireless.lst.common.utils.VideoUtil
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil
import com.luck.picture.lib.entity.LocalMedia
import com.taobao.runtimepermission.PermissionUtil
import com.taobao.tao.log.TLog
import com.tmall.campus.configcenter.ConfigUtils
import com.tmall.campus.fileuploader.FileUploader
import com.tmall.campus.photoselector.PhotoSelector
import com.tmall.campus.photoselector.utils.safeError
import com.tmall.campus.photoselector.utils.safeSuccess
import com.tmall.campus.video.VideoCompress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 选择照片 使用本地摄像头或者相册库
 */
class TCWVPhoto : WVApiPlugin() {

    /**
     * Handle returned by VideoCompress.compressVideoLow for the compression started in
     * handleVideo; each new compression replaces it.
     */
    private var compressTask: VideoCompress.VideoCompressTask? = null

    /**
     * Size in megabytes from which handleVideo compresses a video before upload. 50 is passed as
     * the default, and with it a file of 52,428,800 bytes or more is compressed.
     */
    private fun getCompressThreshold(): Long {
        return ConfigUtils.readLongConfig("compress_video_threshold", 50)
    }

    /**
     * Parent of every coroutine launched through CoroutineScope(job). Cancelling it in onDestroy
     * stops pending selection handling and uploads, and the compression listener checks
     * isCancelled before uploading.
     */
    private val job = Job()

    /**
     * Single loading dialog shared by showLoadingView and hideLoading, created lazily and released
     * in onDestroy.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Entry point from the JS bridge, handling only the uploadPhoto action. Results reach JS later
     * through callback, so the method returns true on every path, including errors.
     */
    override fun execute(
        action: String?,
        params: String?,
        callback: WVCallBackContext?
    ): Boolean {
        TLog.logi("alxm", PLUGIN_NAME, "execute action: $action params:$params")
        if (ACTION_UPLOAD_PHOTO == action) {
            // When mContext is not an Activity, checkPermission would return without running the
            // task, so the error is reported to the callback here instead.
            if (mContext !is Activity) {
                WindvaneUtil.error(callback, "")
                return true
            }
            // Asks for camera and storage access together. The upload starts only from the granted
            // task, and on denial a dialog pointing to the app settings is shown instead.
            checkPermission(mContext as? Activity,
                permissions = arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                rationalStr = Resource.getString(R.string.rational_permission_service),
                dialogTitle = Resource.getString(R.string.title_grant_camera_storage_permission),
                dialogContent = Resource.getString(R.string.content_grant_camera_storage_permission),
                runnable = Runnable {
                    isAlive = true
                    uploadPhoto(params, callback)
                }
            )
        } else {
            // Any other action is answered at once with an error naming it.
            WindvaneUtil.error(callback, "the method: $action is not supported!")
        }
        return true
    }


    /**
     * Validates the request and opens the picker. params must be JSON with a string type:
     * {"type":"1"} opens the gallery and "0" the camera. A blank string or any other value gives
     * PARAM_ERR.
     */
    private fun uploadPhoto(params: String?, callback: WVCallBackContext?) {
        // The activity check uses the web view's context, while the pickers below receive
        // mContext.
        val context = callback?.webview?.context
        if (context !is Activity) {
            WindvaneUtil.error(callback, "")
        } else if (params.isNullOrBlank()) {
            WindvaneUtil.error(callback, WVResult.PARAM_ERR)
        } else {
            try {
                when (JSONObject(params).getString(PARAM_TYPE)) {
                    "0" -> {
                        openCamera(mContext, callback)
                    }
                    "1" -> {
                        openGallery(mContext, callback)
                    }
                    else -> {
                        WindvaneUtil.error(callback, WVResult.PARAM_ERR)
                    }
                }
            } catch (e: Exception) {
                // Any exception lands here and is reported as PARAM_ERR. This includes
                // JSONException from invalid JSON or a missing type key, and anything the picker
                // calls throw synchronously.
                WindvaneUtil.error(callback, WVResult.PARAM_ERR)
            }
        }
    }


    /**
     * 打开拍照
     */
    private fun openCamera(context: Context, callback: WVCallBackContext?) {
        // Opens the camera for a single item, and only result[0] is used. The handler's coroutine
        // has no dispatcher, so it starts on Dispatchers.Default and switches to Main only to show
        // the dialog.
        PhotoSelector.openCamera(context, DEFAULT_SINGLE_COUNT, true, null, false,
            object : PhotoSelector.OnSelectResultListener {
                override fun onResult(result: List<LocalMedia>) {
                    CoroutineScope(job).launch {
                        val uri: Uri
                        if (result.isEmpty()) {
                            callback?.safeError(
                                WVResult.FAIL,
                                Resource.getString(R.string.file_common_error),
                                ERROR_FILE
                            )
                            return@launch
                        } else {
                            uri = Uri.parse(result[0].path)
                        }

                        val mimeType = FileUtils.getMimeType(context, uri)
                        // For mp4 or avi the dialog appears before the file is read, and
                        // verifyAndCompressFile hides it on its error paths.
                        if (mimeType == "mp4" || mimeType == "avi") {
                            withContext(Dispatchers.Main){
                                showLoadingView()
                            }
                        }

                        // verifyAndCompressFile launches its own Main coroutine, so this coroutine
                        // ends right after the call.
                        verifyAndCompressFile(context, uri, callback)
                    }
                }

                // Cancelling the picker or a denied picker permission ends the request with a
                // distinct code, USER_CANCEL or PERMISSION_ERROR.
                override fun onCancel() {
                    callback?.safeError(
                        WVResult.FAIL,
                        "the user has cancelled the selection",
                        ERROR_USER_CANCEL
                    )
                }
            }, object : PhotoSelector.OnPermissionResultListener {
                override fun onDenied() {
                    callback?.safeError(
                        WVResult.FAIL,
                        "permission denied",
                        ERROR_PERMISSION
                    )
                }
            })
    }


    /**
     * 打开相册
     */
    private fun openGallery(context: Context, callback: WVCallBackContext?) {
        // Follows the same flow as openCamera, with two differences. The result is handled
        // directly in the listener, and no dialog is shown before verification. An empty result is
        // a FILE_ERROR.
        PhotoSelector.openGallery(context, DEFAULT_SINGLE_COUNT, true, null, false,
            object : PhotoSelector.OnSelectResultListener {
                override fun onResult(result: List<LocalMedia>) {
                    if (result.isNotEmpty()) {
                        val uri = Uri.parse(result[0].path)
                        verifyAndCompressFile(context, uri, callback)
                    } else {
                        callback?.safeError(
                            WVResult.FAIL,
                            Resource.getString(R.string.file_common_error),
                            ERROR_FILE
                        )
                    }
                }

                override fun onCancel() {
                    callback?.safeError(
                        WVResult.FAIL,
                        "the user has cancelled the selection",
                        ERROR_USER_CANCEL
                    )
                }
            }, object : PhotoSelector.OnPermissionResultListener {
                override fun onDenied() {
                    callback?.safeError(
                        WVResult.FAIL,
                        "permission denied",
                        ERROR_PERMISSION
                    )
                }
            })
    }


    /**
     * 压缩文件
     */
    internal fun verifyAndCompressFile(context: Context, uri: Uri, callback: WVCallBackContext?) {
        // Runs on Main under job, so the dialog can be hidden from here and onDestroy cancels the
        // work.
        CoroutineScope(job).launch(Dispatchers.Main) {
            val mimeType = FileUtils.getMimeType(context, uri)
            val path = FileUtils.readFileFromUri(context, uri)
            // A missing path or type is a FILE_ERROR. hideLoading runs first because the camera
            // flow may already be showing the dialog.
            if (path == null || mimeType == null) {
                hideLoading()
                callback?.safeError(
                    WVResult.FAIL,
                    Resource.getString(R.string.file_common_error), ERROR_FILE
                )
                return@launch
            }
            // Only these four type strings are accepted. Any other value yields PARAM_ERR with the
            // dialog hidden.
            when (mimeType) {
                "jpg", "png" -> handleImages(context, path, callback)
                "mp4", "avi" -> handleVideo(path, callback)
                else -> {
                    hideLoading()
                    callback?.safeError(WVResult.PARAM_ERR)
                }
            }

        }

    }



    /**
     * Checks that the image's dimensions can be read and that neither side exceeds 30000 pixels,
     * so 31000×800 is rejected. It then compresses the image with PhotoSelector and uploads the
     * result as mimeType image. Each failure ends the request with FILE_ERROR and its own message.
     */
    internal suspend fun handleImages(
        context: Context,
        filePath: String,
        callback: WVCallBackContext?
    ) {
        val width = ImageUtils.getImageSize(filePath)?.first
        val height = ImageUtils.getImageSize(filePath)?.second
        if (width == null || height == null) {
            callback?.safeError(
                WVResult.FAIL,
                Resource.getString(R.string.file_common_error),
                ERROR_FILE
            )
            return
        }
        if (width > 30000 || height > 30000) {
            callback?.safeError(
                WVResult.FAIL, Resource.getString(R.string.image_too_large_error),
                ERROR_FILE
            )
            return
        }
        val newFilePath = PhotoSelector.doCompressImage(context, filePath)
        if (newFilePath == null) {
            callback?.safeError(
                WVResult.FAIL, Resource.getString(R.string.image_compress_error),
                ERROR_FILE
            )
            return
        }
        doUpload(newFilePath, mimeType = "image", callback = callback)
    }


    /**
     * Uploads a cover frame first, then the video itself, compressing the video first when its
     * size reaches the threshold. The cover URL and duration travel with the video into doUpload.
     */
    internal suspend fun handleVideo(filePath: String, callback: WVCallBackContext?) {
        TLog.logd("alxm", PLUGIN_NAME, "handleVideo: start uploadVideo")
        var coverUrl: String? = null
        val coverFile = VideoUtil.getVideoCoverFile(filePath)?.absolutePath
        if (coverFile != null) {
            val result =
                FileUploader.upload(filePath = coverFile, base64 = false, visionAudit = false,
                    folder = null, mimeType = "image")
            // If the cover upload fails, its local file is deleted and coverUrl stays null, so the
            // result omits videoCoverUrl.
            if (result?.success == true) {
                coverUrl = result.publishUrl
            } else {
                FileUtils.delete(coverFile)
            }
        }
        val duration = VideoUtil.getVideoDuration(filePath)
        //判断是否需要压缩
        showLoadingView()
        // With the threshold at 50, a 60 MB file (62,914,560 bytes) is compressed and a 40 MB file
        // is uploaded as is.
        if (FileUtils.getFileSize(filePath) >= getCompressThreshold() * 1024 * 1024) {
            // The name carries a timestamp to the second and is placed under the external files
            // directory of the web view's context.
            val newFileName = "compress_VID_" + SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.getDefault()
            ).format(
                Date()
            ) + ".mp4"
            val newFilePath =
                callback?.webview?.context?.getExternalFilesDir("")?.absolutePath + File.separator + newFileName
            // Compression reports through listener callbacks rather than suspending. This branch
            // returns right after starting it, and the upload continues from onSuccess.
            compressTask = VideoCompress.compressVideoLow(filePath, newFilePath,
                object : VideoCompress.CompressListener {
                    override fun onStart() {
                        Log.d(PLUGIN_NAME, "onStart: ")
                    }

                    override fun onSuccess() {
                        Log.d(PLUGIN_NAME, "onSuccess: ")
                        // After onDestroy no upload follows, so the compressed output is removed.
                        if (job.isCancelled) {
                            FileUtils.delete(newFilePath)
                            return
                        }
                        // A fresh coroutine under job on Main is needed because this callback runs
                        // outside the suspend function.
                        CoroutineScope(job).launch(Dispatchers.Main) {
                            doUpload(newFilePath, coverUrl, duration, "video", callback)
                        }
                    }

                    // A failed compression hides the dialog and ends the request with FILE_ERROR.
                    override fun onFail() {
                        hideLoading()
                        callback?.safeError(
                            WVResult.FAIL,
                            Resource.getString(R.string.video_compress_error),
                            ERROR_FILE
                        )
                    }

                    override fun onProgress(percent: Float) {
                        Log.d(PLUGIN_NAME, "压缩: $percent")
                    }

                })
            return
        }
        // Below the threshold the original file goes straight to doUpload, which deletes it
        // afterwards.
        doUpload(filePath, coverUrl, duration, "video", callback)
    }


    /**
     * 上传数据
     */
    internal suspend fun doUpload(
        filePath: String,
        videoCoverUrl: String? = null,
        videoDuration: Int? = null,
        mimeType: String,
        callback: WVCallBackContext?
    ) {
        // Answers callback with url, ossKey, localPath and mimeType on success, plus videoCoverUrl
        // and videoDuration when given, or otherwise with CLIENT_ERROR. The dialog stays up while
        // the upload runs and is hidden once it returns.
        TLog.logi("alxm", PLUGIN_NAME, "doUpload: $filePath $videoCoverUrl")
        showLoadingView()
        val jsonObject = JSONObject()
        val result = FileUploader.upload(filePath, base64 = false, visionAudit = false,
            mimeType = mimeType)

        hideLoading()
        if (result?.success == true) {
            jsonObject.put(RESULT_URL, result.publishUrl)
            jsonObject.put(RESULT_OSS_KEY, result.objectKey)
            jsonObject.put(RESULT_LOCAL_PATH, filePath)
            jsonObject.put(RESULT_MIME_TYPE, mimeType)
            if (videoCoverUrl != null) {
                jsonObject.put(RESULT_VIDEO_COVER, videoCoverUrl)
            }
            if (videoDuration != null) {
                // Integer division by 1000 truncates, so 12,345 becomes 12.
                jsonObject.put(
                    RESULT_VIDEO_DURATION,
                    videoDuration / 1000
                )
            }
            // The local file is deleted on both outcomes, after the upload has finished.
            FileUtils.delete(filePath)
            callback?.safeSuccess(jsonObject)
            TLog.logi("alxm", PLUGIN_NAME, "doUpload: upload success")
        } else {
            FileUtils.delete(filePath)
            callback?.safeError(
                WVResult.FAIL, "上传数据错误...", ERROR_CLIENT
            )
            TLog.logi("alxm", PLUGIN_NAME, "doUpload: upload fail")
        }

    }


    /**
     * Cancelling job stops coroutines still running under it. Dropping the dialog means a later
     * showLoadingView would build a new one.
     */
    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Creates the dialog on first use with mContext and shows it only if hidden. The repeated
     * calls from handleVideo and doUpload therefore leave a single dialog on screen. Callers must
     * be on the main thread.
     */
    fun showLoadingView(): LoadingDialog {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(mContext)
        }
        if (loadingDialog?.isShowing == false) {
            loadingDialog?.show()
        }
        return loadingDialog!!
    }

    /**
     * Only dismisses; the instance is kept so showLoadingView can reuse it.
     */
    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * With a null activity nothing runs and no callback is made. Otherwise PermissionUtil shows
     * the rationale, runs runnable as the granted task, or shows the settings dialog on denial.
     */
    private fun checkPermission(
        context: Activity?, permissions: Array<String>, rationalStr: String,
        dialogTitle: String? = null,
        dialogContent: String, runnable: Runnable
    ) {
        if (context == null) {
            return
        }

        PermissionUtil.buildPermissionTask(context, permissions).setBizName(
            context.getString(R.string.app_name)
        ).setShowRational(true).setRationalStr(rationalStr).setTaskOnPermissionDenied {
                showPermissionDeniedDialog(context, dialogTitle, dialogContent)
            }.setTaskOnPermissionGranted(runnable).execute()
    }

    /**
     * Shows a dialog whose confirm button opens the app settings via navigationSettings and then
     * closes it; the cancel button is given View.GONE.
     */
    private fun showPermissionDeniedDialog(
        activity: Activity, title: String?, content: String
    ) {
        val dialog = CommDialog(activity)
        dialog.show()
        dialog.setTitle(title)
        dialog.setContent(content)
        dialog.setCancelBtnInVisible(View.GONE)
        dialog.setConfirmAction(activity.getString(R.string.btn_positive)) {
            navigationSettings(activity)
            it.dismiss()
        }
    }

    /**
     * The action and parameter names form the JS contract. RESULT_* are the keys of the success
     * JSON, and ERROR_* are the codes passed to safeError.
     */
    companion object {
        private const val TAG = PLUGIN_NAME
        const val PLUGIN_NAME = "TCWVPhoto"
        private const val ACTION_UPLOAD_PHOTO = "uploadPhoto"
        private const val PARAM_TYPE = "type"
        private const val TYPE_CAMERA = "0"
        private const val TYPE_GALLERY = "1"
        private const val DEFAULT_SINGLE_COUNT = 1
        private const val RESULT_URL = "url"
        private const val RESULT_OSS_KEY = "ossKey"
        private const val RESULT_LOCAL_PATH = "localPath"
        private const val RESULT_MIME_TYPE = "mimeType"
        private const val RESULT_VIDEO_COVER = "videoCoverUrl"
        private const val RESULT_VIDEO_DURATION = "videoDuration"
        private const val ERROR_USER_CANCEL = "USER_CANCEL"
        private const val ERROR_FILE = "FILE_ERROR"
        private const val ERROR_CLIENT = "CLIENT_ERROR"
        private const val ERROR_PERMISSION = "PERMISSION_ERROR"
        private const val ERROR_SERVER = "SERVER_ERROR"
        private const val ERROR_UNKNOWN = "UNKNOWN_ERROR"
    }

}
