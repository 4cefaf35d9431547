/*
 * Uploads a local file on the IO dispatcher. It can refuse images over the size limit and can
 * compress with Luban. It then writes the bytes to OSS under a generated object key and asks the
 * publish request for the file's URL. Any refusal or failed write returns null; otherwise it
 * returns an OssResult with the key and URL.
 */
package com.tmall.campus.fileuploader

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.common.utils.FileUtils
import com.alibaba.wireless.lst.common.utils.ImageUtils
import com.alibaba.wireless.lst.common.utils.ToastUtils
import com.alibaba.wireless.service.Services
import com.taobao.tao.log.TLog
import com.tmall.campus.fileuploader.R
import com.tmall.campus.fileuploader.oss.MtopPublishRequest
import com.tmall.campus.fileuploader.oss.OssData
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import top.zibin.luban.Luban

object FileUploader {


    private const val TAG = "FileUploader"

    private const val DEFAULT_CHILD_PATH = "user/post"

    /**
     * Pixel limit for either side; exceeding it on width or height refuses the upload with a
     * toast.
     */
    private const val MAX_IMAGE_SIZE = 30000

    suspend fun upload(
        uploadFilePath: String,
        isCompression: Boolean = true,
        needCheckSize: Boolean = true,
        ossDir: String? = null,
        mimeType: String? = null,
    ): OssResult? = withContext(Dispatchers.IO) {
        if (needCheckSize) {
            // An image whose size cannot be read also ends the upload with null.
            val imageSize = ImageUtils.getImageSize(uploadFilePath) ?: return@withContext null
            val width: Int = imageSize.first
            val height: Int = imageSize.second
            TLog.logd(TAG, "$uploadFilePath size: ${width}X$height")
            if (width > MAX_IMAGE_SIZE || height > MAX_IMAGE_SIZE) {
                val message = AppInfo.application().getString(R.string.image_over_max_size)
                ToastUtils.showToast(message)
                return@withContext null
            }
        }
        // With compression, the bytes uploaded are those of the file Luban returns for this path,
        // not the original.
        val file = if (isCompression) Luban.with(AppInfo.application())
            .load(uploadFilePath)
            .get(uploadFilePath) else File(uploadFilePath)
        val objectKey = generateObjectKey(uploadFilePath, ossDir, mimeType)
        val data = OssData().apply {
            setObjectKey(objectKey)
        }
        // A refused write returns null, as a rejected file does; only a stored object is published.
        val result = data.writeData(FileUtils.convertFileToByteArray(file))
        if (!result) return@withContext null
        val requester = Services.net().api(MtopPublishRequest::class.java)
        // The publish URL is read from the response's module field.
        val dataJson: JSONObject = requester.getPublishUrl(objectKey).data as JSONObject
        val publishUrl = dataJson.getString("module")
        OssResult(
            success = result,
            objectKey = objectKey,
            publishUrl = publishUrl,
            isClientException = null,
            message = null
        )
    }

    /**
     * 生成OSS path
     */
    fun generateObjectKey(path: String, ossDir: String?, mimeType: String?): String {
        // Any mimeType other than "image", including null, is filed under video.
        val dir = if (mimeType == "image") "image" else "video"
        return if (!ossDir.isNullOrEmpty()) {
            // Example: path a/b.jpg, mimeType image and no ossDir give user/post/image/ followed
            // by 32 hex characters and .jpg.
            ossDir + "/" + dir + "/" + UUIDGenerator.newOne() + "." + getFileExtension(path)
        } else DEFAULT_CHILD_PATH + "/" + dir + "/" + UUIDGenerator.newOne() + "." + getFileExtension(path)
    }

    private fun getFileExtension(path: String): String {
        val i = path.lastIndexOf('.')
        // Requiring i > 0 means a name such as .env has no extension; without an extension the key
        // ends in a bare dot.
        return if (i > 0) {
            path.substring(i + 1)
        } else ""
    }
}
