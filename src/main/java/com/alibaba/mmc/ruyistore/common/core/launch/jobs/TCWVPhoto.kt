/*
 * Lets a web page capture or pick one photo or video through the WindVane JS bridge, upload it,
 * and get the upload result back as JSON. execute first asks for camera and storage permissions,
 * then uploadPhoto reads the "type" parameter and opens the camera or the gallery through
 * PhotoSelector. The chosen item goes to verifyAndCompressFile, which routes by MIME type to
 * handleImages or handleVideo, and both end in doUpload, which answers the callback. Every
 * coroutine runs under the shared job, which onDestroy cancels, and a single LoadingDialog is
 * reused across these steps.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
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
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class TCWVPhoto : WVApiPlugin() {
    companion object {
        const val PLUGIN_NAME = "TCWVPhoto"
        private const val ACTION_UPLOAD_PHOTO = "uploadPhoto"

        private const val TAG = "TCWVPhoto"
        private const val PARAM_TYPE = "type"

        // 类型值：0-相机，1-相册
        private const val TYPE_CAMERA = "0"
        private const val TYPE_GALLERY = "1"

        /**
         * Only result[0] is ever read from the selector, which matches this limit of one item.
         */
        private const val DEFAULT_SINGLE_COUNT = 1

        // 结果字段
        private const val RESULT_URL = "url"
        private const val RESULT_OSS_KEY = "ossKey"
        private const val RESULT_LOCAL_PATH = "localPath"
        private const val RESULT_MIME_TYPE = "mimeType"

        // 错误码
        private const val ERROR_PERMISSION = "PERMISSION_ERROR"
        private const val ERROR_FILE = "FILE_ERROR"
        private const val ERROR_USER_CANCEL = "USER_CANCEL"
        private const val ERROR_CLIENT = "CLIENT_ERROR"

        private const val ERROR_SERVER = "SERVER_ERROR"
        private const val ERROR_UNKNOWN = "UNKNOWN_ERROR"

        /**
         * Added to the result only when the cover image was extracted and its own upload reported
         * success.
         */
        private const val RESULT_VIDEO_COVER = "videoCoverUrl"
        /**
         * doUpload stores the duration divided by 1000 with integer division, so 12500 becomes 12.
         */
        private const val RESULT_VIDEO_DURATION = "videoDuration"


    }

    /**
     * Created lazily by showLoadingView, reused afterwards, and set back to null in onDestroy.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Megabytes, read from config on every access with a default of 50; handleVideo multiplies by
     * 1024 * 1024, so 50 becomes 52,428,800 bytes.
     */
    private val compressThreshold: Long
        get() = ConfigUtils.readLongConfig("compress_video_threshold", 50)

    /**
     * Returns true for every action, so unsupported actions are answered through the callback
     * instead of by the return value. If mContext is not an Activity, checkPermission returns
     * early and the callback is never answered.
     */
    override fun execute(action: String?, params: String?, callback: WVCallBackContext?): Boolean {
        TLog.logi("alxm", TAG, "execute action: $action params:$params")
        if (ACTION_UPLOAD_PHOTO == action) {
            val activity = mContext as? Activity
            val permissionList = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            checkPermission(
                activity,
                permissionList,
                Resource.getString(R.string.rational_permission_service),
                Resource.getString(R.string.title_grant_camera_storage_permission),
                Resource.getString(R.string.content_grant_camera_storage_permission)
            ) {
                isAlive = true
                uploadPhoto(params, callback)
            }
        } else {
            WindvaneUtil.error(callback, "the method: $action is not supported!")
        }
        return true
    }

    /**
     * Blank params, unparsable JSON, a missing "type" key (getString throws and the catch handles
     * it) and an unknown type value all end in HY_PARAM_ERR. The webview context must be an
     * Activity, although the selectors below are opened with mContext.
     */
    private fun uploadPhoto(params: String?, callback: WVCallBackContext?) {
        val context = callback?.webview?.context
        if (context !is Activity) {
            WindvaneUtil.error(callback, "")
            return
        }
        if (params.isNullOrBlank()) {
            WindvaneUtil.error(callback, "HY_PARAM_ERR")
            return
        }
        try {
            val jsonParams = JSONObject(params)
            val type = jsonParams.getString(PARAM_TYPE)

            when (type) {
                TYPE_CAMERA -> openCamera(mContext, callback)
                TYPE_GALLERY -> openGallery(mContext, callback)
                else -> WindvaneUtil.error(callback, "HY_PARAM_ERR")
            }
        } catch (e: Exception) {
            WindvaneUtil.error(callback, "HY_PARAM_ERR")
        }
    }

    private fun openCamera(
        context: Context,
        callback: WVCallBackContext?
    ) {
        PhotoSelector.openCamera(
            context = context,
            maxSelectCount = DEFAULT_SINGLE_COUNT,
            enableMultiCrop = true,
            onSelectResultListener = object : PhotoSelector.OnSelectResultListener {
                override fun onResult(result: List<LocalMedia>) {
                    // The job carries no dispatcher, so this coroutine runs on
                    // Dispatchers.Default. Only the dialog call switches to Main.
                    CoroutineScope(job).launch {
                        if (result.isEmpty()) {
                            callback?.safeError(
                                "HY_FAILED",
                                Resource.getString(R.string.file_common_error),
                                ERROR_FILE
                            )
                            return@launch
                        }

                        val uri = Uri.parse(result[0].path)
                        // Videos get the loading dialog now because cover extraction, compression
                        // and upload can take long. Images show it only later, when doUpload
                        // starts.
                        when (FileUtils.getMimeType(context, uri)) {
                            "mp4", "avi" -> {
                                withContext(Dispatchers.Main) {
                                    showLoadingView()
                                }
                            }

                            else -> {

                            }
                        }
                        // Starts its own Main coroutine and returns at once, so this coroutine
                        // finishes before the file is handled.
                        verifyAndCompressFile(context, uri, callback)
                    }
                }

                override fun onCancel() {
                    callback?.safeError("HY_FAILED", "the user has cancelled the selection", ERROR_USER_CANCEL)
                }
            },
            onPermissionResultListener = object : PhotoSelector.OnPermissionResultListener {
                override fun onDenied() {
                    callback?.safeError("HY_FAILED", "permission denied", ERROR_PERMISSION)
                }
            }
        )
    }

    private fun openGallery(
        context: Context,
        callback: WVCallBackContext?
    ) {
        PhotoSelector.openGallery(
            context = context,
            maxSelectCount = DEFAULT_SINGLE_COUNT,
            enableMultiCrop = true,
            onSelectResultListener = object : PhotoSelector.OnSelectResultListener {
                override fun onResult(result: List<LocalMedia>) {
                    // Unlike the camera path, this runs on the listener's own thread and shows no
                    // dialog here. For videos, handleVideo shows it later.
                    if (result.isEmpty()) {
                        callback?.safeError(
                            "HY_FAILED",
                            Resource.getString(R.string.file_common_error),
                            ERROR_FILE
                        )
                        return
                    }
                    val uri = Uri.parse(result[0].path)
                    verifyAndCompressFile(context, uri, callback)
                }

                override fun onCancel() {
                    callback?.safeError("HY_FAILED", "the user has cancelled the selection", ERROR_USER_CANCEL)
                }
            },
            onPermissionResultListener = object : PhotoSelector.OnPermissionResultListener {
                override fun onDenied() {
                    callback?.safeError("HY_FAILED", "permission denied", ERROR_PERMISSION)
                }
            }
        )
    }

    /**
     * Runs on Main under job. hideLoading on the failure path dismisses the dialog that the camera
     * flow may already have shown for a video. Routing examples: "png" goes to handleImages, "mp4"
     * goes to handleVideo, and any other type such as "gif" gets HY_PARAM_ERR.
     */
    internal fun verifyAndCompressFile(
        context: Context,
        uri: Uri,
        callback: WVCallBackContext?
    ) {
        CoroutineScope(job).launch(Dispatchers.Main) {
            val documentType = FileUtils.getMimeType(context, uri)
            val filePath = FileUtils.readFileFromUri(context, uri)
            // Either value being null means the file cannot be read or classified, so no handler
            // is called.
            if (filePath == null || documentType == null) {
                hideLoading()
                callback?.safeError(
                    "HY_FAILED",
                    Resource.getString(R.string.file_common_error),
                    ERROR_FILE
                )
                return@launch
            }

            when (documentType) {
                "jpg", "png" -> {
                    handleImages(context, filePath, callback)
                }

                "mp4", "avi" -> {
                    handleVideo(filePath, callback)
                }

                else -> callback?.safeError("HY_PARAM_ERR")
            }
        }
    }

    /**
     * Rejects images whose width or height exceeds 30000; for example, 30001 x 100 is rejected
     * while 30000 x 30000 passes. The compressed copy, not the original, is uploaded, and doUpload
     * deletes it afterwards.
     */
    internal suspend fun handleImages(
        context: Context,
        filePath: String,
        callback: WVCallBackContext?
    ) {
        val imageWidth = ImageUtils.getImageSize(filePath)?.first
        val imageHeight = ImageUtils.getImageSize(filePath)?.second
        if (imageWidth == null || imageHeight == null) {
            callback?.safeError("HY_FAILED", Resource.getString(R.string.file_common_error), ERROR_FILE)
            return
        }
        if (imageWidth > 30000 || imageHeight > 30000) {
            callback?.safeError(
                "HY_FAILED",
                Resource.getString(R.string.image_too_large_error),
                ERROR_FILE
            )
            return
        }

        val compressPath = PhotoSelector.doCompressImage(context, filePath)
        if (compressPath == null) {
            callback?.safeError(
                "HY_FAILED",
                Resource.getString(R.string.image_compress_error),
                ERROR_FILE
            )
            return
        }

        // Images carry no cover or duration, and "image" becomes both the upload MIME type and the
        // mimeType field of the result.
        doUpload(compressPath, null,null, "image", callback)
    }

    /**
     * Steps run in this order: upload the cover, read the duration, show the dialog, then either
     * compress and upload or upload the original directly. The cover URL and duration are captured
     * before the branch so both paths pass them to doUpload.
     */
    internal suspend fun handleVideo(
        filePath: String, callback: WVCallBackContext?
    ) {
        TLog.logd("alxm", TAG, "handleVideo: start uploadVideo")

        val videoCoverFile = VideoUtil.getVideoCoverFile(filePath)
        val videoCoverPath = videoCoverFile?.absolutePath
        // A failed cover upload drops the cover and removes its local file
        val videoCoverOssResult = videoCoverPath?.run {
            // A result counts only if its success flag is true. A null result or a false flag both
            // lead to deletion and a null cover.
            FileUploader.upload(this, false, false, null, "image").let {
                if (it?.success != true) {
                    FileUtils.delete(videoCoverPath)
                    null
                } else {
                    it
                }
            }
        }
        val videoCoverUrl = videoCoverOssResult?.publishUrl
        val videoDuration = VideoUtil.getVideoDuration(filePath)

        // Shown before the size check so the dialog covers both the compression branch and the
        // direct upload.
        showLoadingView()
        val fileSize = FileUtils.getFileSize(filePath)
        // With the default threshold, a 60 MB file is compressed first, while a 49 MB file is
        // uploaded as is.
        if (fileSize >= (compressThreshold * 1024 * 1024)) {
            // The file name carries a timestamp to the second, such as
            // compress_VID_20240101_120000.mp4 in form, and is placed in the app-specific external
            // files directory of the webview context.
            val fileName = "compress_VID_${
                SimpleDateFormat(
                    "yyyyMMdd_HHmmss",
                    Locale.getDefault()
                ).format(Date())
            }.mp4"
            val saveDir = callback?.webview?.context?.getExternalFilesDir("")?.absolutePath
            val videoPath = "$saveDir${File.separator}$fileName"
            // The returned task is kept in compressTask. The listener below decides whether an
            // upload follows.
            compressTask = VideoCompress.compressVideoLow(
                filePath,
                videoPath,
                object : VideoCompress.CompressListener {
                    override fun onStart() {
                        Log.d(TAG, "onStart: ")
                    }

                    // The listener is not a coroutine, so a new Main coroutine under job is
                    // launched to call the suspending doUpload.
                    override fun onSuccess() {
                        Log.d(TAG, "onSuccess: ")
                        // After onDestroy no upload follows, so the compressed output is removed.
                        if (job.isCancelled) {
                            FileUtils.delete(videoPath)
                            return
                        }

                        CoroutineScope(job).launch(Dispatchers.Main) {
                            doUpload(videoPath, videoCoverUrl, videoDuration, "video", callback)
                        }
                    }

                    // The dialog shown before compression is dismissed here, because no doUpload
                    // follows to hide it.
                    override fun onFail() {
                        hideLoading()
                        callback?.safeError(
                            "HY_FAILED",
                            Resource.getString(R.string.video_compress_error),
                            ERROR_FILE
                        )
                    }

                    override fun onProgress(percent: Float) {
                        Log.d(TAG, "压缩: $percent")
                    }

                })

        } else {
            doUpload(filePath, videoCoverUrl, videoDuration, "video", callback)
        }
    }

    /**
     * filePath must not be null because of the !!. showLoadingView is safe to call again because
     * it does not re-show a visible dialog. filePath is deleted in both branches, whatever file
     * was passed.
     */
    internal suspend fun doUpload(
        filePath: String?,
        videoCoverUrl: String? = null,
        videoDuration: Int?=null, type: String, callback: WVCallBackContext?
    ) {
        TLog.logi("alxm", TAG, "doUpload: $filePath $videoCoverUrl")
        showLoadingView()
        val result = JSONObject()
        val ossResult = FileUploader.upload(
            uploadFilePath = filePath!!,
            isCompression = false,
            needCheckSize = false,
            mimeType = type
        )
        hideLoading()
        // A non-null result is treated as success here; unlike the cover upload, the success flag
        // is not checked.
        if (ossResult != null) {
            result.put(RESULT_URL, ossResult.publishUrl)
            result.put(RESULT_OSS_KEY, ossResult.objectKey)
            result.put(RESULT_LOCAL_PATH, filePath)
            result.put(RESULT_MIME_TYPE, type)
            if (videoCoverUrl != null) {
                result.put(RESULT_VIDEO_COVER, videoCoverUrl)
            }
            if (videoDuration != null) {
                result.put(RESULT_VIDEO_DURATION, videoDuration / 1000)
            }
            FileUtils.delete(filePath)
            callback?.safeSuccess(result)
            TLog.logi("alxm", TAG, "doUpload: upload success")
        } else {
            FileUtils.delete(filePath)
            callback?.safeError("HY_FAILED", "上传数据错误...", ERROR_CLIENT)
            TLog.logi("alxm", TAG, "doUpload: upload fail")
        }
    }

    /**
     * Parent of every coroutine started by this plugin. Cancelling it in onDestroy stops pending
     * work, and compression's onSuccess checks it before uploading.
     */
    internal val job = Job()
    private var compressTask: VideoCompress.VideoCompressTask? = null

    /**
     * Dismissing the dialog and dropping the reference means a later showLoadingView would build a
     * new dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Creates the dialog on first use from mContext and shows it only if it is not already
     * showing. Repeated calls therefore leave one visible dialog.
     */
    fun showLoadingView(): LoadingDialog {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(mContext)
        }

        val ldg = loadingDialog!!
        if (!ldg.isShowing) {
            ldg.show()
        }

        return ldg
    }

    /**
     * Dismisses but keeps the instance, so the next showLoadingView reuses it.
     */
    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * A null activity returns silently. Otherwise the permission task shows a rationale, runs
     * runnable once permission is granted, and on denial shows a dialog that points to system
     * settings.
     */
    private fun checkPermission(
        context: Activity?,
        permissionList: Array<String>,
        rationalStr: String,
        dialogTitle: String? = null,
        dialogContent: String,
        runnable: Runnable
    ) {
        if (context == null) return
        PermissionUtil.buildPermissionTask(context, permissionList)
            .setBizName(context.getString(R.string.app_name))
            .setShowRational(true)
            .setRationalStr(rationalStr)
            .setTaskOnPermissionDenied {
                showPermissionDeniedDialog(
                    context,
                    dialogTitle,
                    dialogContent
                )
            }
            .setTaskOnPermissionGranted(runnable).execute()
    }

    /**
     * The cancel button is set to GONE, so confirm is the only action offered. Confirm opens the
     * app settings screen through navigationSettings and then closes the dialog.
     */
    private fun showPermissionDeniedDialog(
        activity: Activity,
        title: String?,
        content: String
    ) {
        val commDialog = CommDialog(activity)
        commDialog.show()
        commDialog.setTitle(title)
        commDialog.setContent(content)
        commDialog.setCancelBtnInVisible(View.GONE)
        commDialog.setConfirmAction(activity.getString(R.string.btn_positive)) { dialog: Dialog ->
            activity.navigationSettings()
            dialog.dismiss()
        }
    }
}
