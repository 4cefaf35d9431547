/*
 * Extracts a video's first frame as a bitmap, saves it as a JPEG in a cover folder under the app
 * cache, and reads a video's duration. getVideoCoverFile chains extraction and saving, and returns
 * null if either step fails.
 */
package com.alibaba.wireless.lst.common.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

import java.io.File
import java.io.FileOutputStream

object VideoUtil {
    /**
     * This path is computed when the object is first used, so AppInfo.application() must already
     * be available at that point.
     */
    val COVER_PATH = AppInfo.application().cacheDir.toString() + "/cover"

    fun getVideoCover(videoPath: String): Bitmap? {
        var bitmap: Bitmap? = null
        val retriever = MediaMetadataRetriever()
        // Any error is printed and the method returns null; the retriever is released in every
        // case.
        try {
            retriever.setDataSource(videoPath)
            bitmap = retriever.getFrameAtTime(0)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return bitmap
    }

    fun getVideoCoverFile(videoPath: String): File? {
        val bitmap = getVideoCover(videoPath)
        // For /x/a.mp4 the cover is saved as cover/a.mp4_video_cover.jpg, so a later video with
        // the same file name overwrites the earlier cover.
        return saveBitmapToFile(bitmap, File(videoPath).getName() + "_video_cover")
    }

    private fun saveBitmapToFile(bitmap: Bitmap?, fileName: String): File? {
        if (bitmap == null) {
            return null
        }

        val folder = File(COVER_PATH)
        try {
            // Returns null if the folder is missing and cannot be created.
            if (folder.exists() || folder.mkdirs()) {
                val file = File(folder, "$fileName.jpg")
                val out = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                out.flush()
                out.close()
                return file
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getVideoDuration(filePath: String): Int? {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(filePath)
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // The duration is stored as milliseconds in text form. A missing or non-numeric value
            // gives null, while errors from setDataSource propagate to the caller.
            return duration?.toIntOrNull()
        } finally {
            retriever.release()
        }
    }
}
