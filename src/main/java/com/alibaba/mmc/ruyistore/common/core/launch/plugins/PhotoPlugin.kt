/*
 * Handles the WindVane bridge action "takePhotoInteract", which lets a web page take or pick a
 * photo and then caches it locally and uploads it. execute reads the mode and crop flag and saves
 * the callback. It then opens the camera, the gallery or a chooser activity; the chooser's pick
 * comes back through onActivityResult and opens the camera or gallery. Both open only after
 * requestPermissions is granted, and the selector's listener passes real file paths to
 * uploadPhotos. uploadPhotos caches each image, fires a take-photo event with local URLs, uploads
 * all files in parallel and ends with a success or error on the saved callback. wvCallBackContext
 * and isCrop are shared state: each execute call overwrites them and the later asynchronous steps
 * read them.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.plugins

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.taobao.windvane.cache.WVCacheManager
import android.taobao.windvane.cache.WVFileInfo
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import android.taobao.windvane.util.DigestUtils
import android.taobao.windvane.util.ImageTool
import android.text.TextUtils
import android.view.View

import com.alibaba.mmc.ruyistore.R
import com.alibaba.mmc.ruyistore.common_ui.dialog.CommDialog
import com.alibaba.mmc.ruyistore.ruyi.pissarro.RyImageChoiceActivity
import com.alibaba.wireless.lst.common.extensions.navigationSettings
import com.alibaba.wireless.lst.common.uploader.UploaderApi
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin
import com.luck.picture.lib.entity.LocalMedia
import com.taobao.runtimepermission.PermissionUtil
import com.tmall.campus.photoselector.PhotoSelector

import java.io.File

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import rx.Observable
import rx.functions.Func1

/**
 * 拍摄或者相册选择照片上传接口
 */
class PhotoPlugin : BaseWvPlugin<WVApiPlugin>() {
    /**
     * Carries one photo through the upload: path is the cached file path, localUrl is the WindVane
     * cache URL handed to the page, and upload fills in cdnUrl once the uploader answers.
     */
    class ImageParam(var path: String, var localUrl: String?, var cdnUrl: String?)

    companion object {
        private const val METHOD_TAKE_PHOTO_INTERACT = "takePhotoInteract"
        private const val TAKE_PHOTO_EVENT_NAME = "WVPhoto.Event.takePhotoSuccess"
        private const val UPLOAD_PHOTO_EVENT_NAME = "WVPhoto.Event.uploadPhotoSuccess"
        /**
         * Size value passed to ImageTool.readZoomImage when scaling a photo down before it is
         * cached.
         */
        private const val DEFAULT_WRITE_WV_IMAGE_MAX = 640
        private const val DEFAULT_SINGLE_COUNT = 1

        private const val REQUEST_CODE_IMAGE_CHOICE = 1001
    }

    /**
     * Kept from the latest execute call, and every later listener and activity result reports
     * through it, so a new call replaces the target of any flow still pending.
     */
    private var wvCallBackContext: WVCallBackContext? = null
    /**
     * Read when the camera or gallery opens, which may happen after the chooser activity returns.
     */
    private var isCrop = false

    override fun execute(action: String, params: String, callback: WVCallBackContext?): Boolean {
        // Assigned before the action check, so even an action this plugin does not handle replaces
        // the saved callback.
        this.wvCallBackContext = callback
        if (METHOD_TAKE_PHOTO_INTERACT == action) {
            try {
                val obj = JSONObject(params)
                // A missing mode throws JSONException, which is logged and reported as an error.
                // The action still counts as handled.
                val mode = obj.getString("mode")
                // Only the value "true" turns cropping on; a missing key gives an empty string and
                // leaves it off.
                isCrop = "true" == obj.optString("crop")
                // A mode other than camera, photo or both opens nothing and sends no reply, yet
                // the action is still reported as handled.
                if ("camera" == mode) {
                    // 拍照
                    openCamera(callback)
                } else if ("photo" == mode) {
                    // 打开相册
                    openGallery(callback)
                } else if ("both" == mode) {
                    // 打开多选页面
                    openMultiChoice(
                        callback
                    )
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
                callback?.error()
            }
            // true marks the action as handled here; false at the end means this plugin does not
            // handle it.
            return true
        }
        return false
    }

    private fun createSelectResultListener(): PhotoSelector.OnSelectResultListener {
        return object : PhotoSelector.OnSelectResultListener{
            override fun onResult(result: List<LocalMedia>) {
                val selectFiles: MutableList<String> = mutableListOf()
                result.forEach {
                    // Media without a real path are skipped, so the list passed to uploadPhotos
                    // can be shorter than the selection.
                    it.realPath?.let {
                        selectFiles.add(it)
                    }
                }
                uploadPhotos(selectFiles)
            }

            /**
             * Cancelling the selector ends the page's call with an error.
             */
            override fun onCancel() {
                if (wvCallBackContext != null) {
                    wvCallBackContext!!.error()
                }
            }

        }
    }

    private fun createPermissionListener(): PhotoSelector.OnPermissionResultListener {
        return object : PhotoSelector.OnPermissionResultListener{
            override fun onDenied() {
            }

        }
    }

    private fun openCamera(callback: WVCallBackContext?) {
        // The order matters: requestPermissions looks only at the first entry to choose the
        // camera-specific dialog texts.
        requestPermissions(mContext, arrayOf("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"), Runnable {
            // DEFAULT_SINGLE_COUNT limits the pick to one image, and cropping follows the flag set
            // by the latest execute.
            PhotoSelector.openCamera(mContext, DEFAULT_SINGLE_COUNT, false, null, isCrop, createSelectResultListener(), createPermissionListener())

        })
    }

    private fun openGallery(callback: WVCallBackContext?) {
        requestPermissions(mContext, arrayOf("android.permission.READ_EXTERNAL_STORAGE"), Runnable {
            PhotoSelector.openGallery(mContext, DEFAULT_SINGLE_COUNT, false, null, isCrop, createSelectResultListener(), createPermissionListener())
        })
    }

    private fun openMultiChoice(callback: WVCallBackContext?) {
        // Without an Activity context the chooser cannot be started, and nothing is reported to
        // the page.
        val activity = mContext as? Activity
        activity?.apply {
            val selectIntent = Intent(this, RyImageChoiceActivity::class.java)
            startActivityForResult(selectIntent, REQUEST_CODE_IMAGE_CHOICE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        val activity = mContext as? Activity
        // PhotoSelector gets the first look at every result; when it claims the request, the
        // chooser branch below is skipped.
        if (activity != null && PhotoSelector.onActivityResult(requestCode, resultCode, intent, activity)) {
            // 是图片选择器发出的请求，交给图片选择器，不走多选页面
            return
        }
        if (requestCode == REQUEST_CODE_IMAGE_CHOICE) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // The chooser returns its pick in the "choice" extra; any value other than camera
                // or gallery does nothing.
                val choice = intent.getStringExtra("choice")
                when(choice) {
                    "camera" -> {
                        openCamera(wvCallBackContext)
                    }
                    "gallery" -> {
                        openGallery(wvCallBackContext)
                    }
                }
            } else {
                // 未选择
                wvCallBackContext?.error()
            }
        }
    }

    private fun uploadPhotos(files: List<String>) {
        val uploadObservables: MutableList<Observable<ImageParam>> = mutableListOf()
        val photos = JSONArray()
        files.forEach {
            if (!TextUtils.isEmpty(it)) {
                // The millisecond timestamp gives each photo its own URL, and the cache file is
                // named after the MD5 of this URL, so the page can load the image through it.
                val localUrl = "//127.0.0.1/wvcache/photo.jpg?_wvcrc=1&t=" + System.currentTimeMillis()
                val localPath = writeFile2WVCache(it, localUrl)
                val photo = JSONObject()
                photo.put("url", localUrl)
                photo.put("wvcachepath", localUrl)
                photos.put(photo)
                uploadObservables.add(upload(ImageParam(localPath, localUrl, null)))
            }
        }

        val result1 = WVResult()
        result1.setSuccess()
        result1.addData("images", photos)
        // Fired before any upload starts, so the page can show local previews right away.
        wvCallBackContext?.fireEvent(TAKE_PHOTO_EVENT_NAME, result1.toJsonString())

        // merge runs the uploads together, so upload events arrive in the order uploads finish,
        // not the order of selection.
        Observable.merge(uploadObservables)
            .filter {
                val result = WVResult()
                result.addData("resourceURL", it?.cdnUrl)
                result.addData("localPath", it?.path)
                result.addData("url", it?.localUrl)
                wvCallBackContext?.fireEvent(UPLOAD_PHOTO_EVENT_NAME, result.toJsonString())
                // Every finished upload raises an event, but only those with a CDN URL pass on.
                // For example, three photos with one empty URL give three events and a final list
                // of two.
                !TextUtils.isEmpty(it?.cdnUrl)
            }
            .toList()
            .subscribe({
                it?.apply {
                    val photoList = JSONArray()
                    this.forEach { param ->
                        val photo = JSONObject()
                        photo.put("resourceURL", param?.cdnUrl)
                        photo.put("localPath", param?.path)
                        photo.put("url", param?.localUrl)
                        photoList.put(photo)
                    }
                    val result = WVResult()
                    result.setSuccess()
                    result.addData("images", photoList)
                    wvCallBackContext?.success(result)
                } ?: wvCallBackContext?.error()
            }, {
                // An error from any upload ends the merged stream, so the page gets error instead
                // of success.
                wvCallBackContext?.error()
            })
    }

    private fun upload(it: ImageParam): Observable<ImageParam> {
        // The URL returned by the uploader is stored in the same ImageParam, which is then
        // emitted.
        return UploaderApi.asyncUpload(it.path, "jpg")
            .map(object : Func1<String?, ImageParam> {
                override fun call(cdnUrl: String?): ImageParam {
                    it.cdnUrl = cdnUrl
                    return it
                }
            })
    }

    /**
     * 写入本地图片到WVCache中
     * @param localPath
     * @param localUrl
     * @return 返回本地图片Path
     */
    private fun writeFile2WVCache(
        localPath: String,
        localUrl: String
    ): String {
        if (TextUtils.isEmpty(localPath)) {
            return ""
        }
        val bitmap = ImageTool.readZoomImage(localPath, DEFAULT_WRITE_WV_IMAGE_MAX)
        val imageBytes = ImageTool.bitmapToBytes(bitmap, Bitmap.CompressFormat.JPEG)
        // Recycled as soon as it is encoded, because only the JPEG bytes are needed after this
        // point.
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
        // An empty path tells the caller that nothing was written to the cache.
        if (imageBytes == null || imageBytes.isEmpty()) {
            return ""
        }
        //有效期是30天
        val info = WVFileInfo()
        info.fileName = DigestUtils.md5ToHex(localUrl)
        info.mimeType = "image/jpeg"
        // 30 days is 2,592,000,000 ms, which is above Int's maximum of 2,147,483,647, so the L
        // suffix keeps the product in Long.
        info.expireTime = System.currentTimeMillis() + 30 * 24 * 60 * 60 * 1000L
        WVCacheManager.getInstance().writeToFile(info, imageBytes)

        // Rebuilt from the same MD5 of localUrl as fileName, so the returned path points at the
        // file just written.
        return WVCacheManager.getInstance()
            .getCacheDir(true) +File.separator + DigestUtils.md5ToHex(localUrl)
    }

    /**
     * 权限请求
     * @param permissions Array<out String>
     */
    private fun requestPermissions(context: Context, permissions: Array<out String>, onGrantedTask: Runnable) {
        // Requires a non-empty array; only its first entry decides which title and message are
        // shown.
        val forCamera = permissions[0] == Manifest.permission.CAMERA
        val title = if (forCamera) mContext.getString(R.string.title_grant_camera_storage_permission)
                    else mContext.getString(R.string.title_grant_storage_permission)
        val msg = if (forCamera) mContext.getString(R.string.tip_grant_camera_photo_permission)
                  else mContext.getString(R.string.read_storage_no_permission)
        // On grant the caller's task runs; on denial a dialog offers to open the settings.
        PermissionUtil.buildPermissionTask(context, permissions)
            .setBizName(context.getString(R.string.app_name))
            .setShowRational(true)
            .setRationalStr(mContext.getString(R.string.rational_scan_func_permission))
            .setTaskOnPermissionDenied(Runnable {
                // 显示提示，引导去设置
                showDeniedDialog(title, msg)
            })
            .setTaskOnPermissionGranted(onGrantedTask)
            .execute()
    }

    private fun showDeniedDialog(title: String, msg: String) {
        val dialog = CommDialog(mContext)
        dialog.show()
        dialog.setTitle(title)
        dialog.setContent(msg)
        // With the cancel button hidden, the only way to act from the dialog is the confirm
        // button.
        dialog.setCancelBtnInVisible(View.GONE)
        // The confirm button opens the settings screen and then closes the dialog.
        dialog.setConfirmAction(mContext.getString(R.string.btn_positive)) { dialog: Dialog? ->
            // 跳转到对应的设置
            mContext.navigationSettings()
            if (dialog != null) {
                dialog.dismiss()
            }
        }
    }
}
