/*
 * Opens the picture selector's preview screen for a list of images or a single video. Both entry
 * points turn URLs into LocalMedia items, use the Glide engine, inject a custom preview fragment
 * and pick a layout with or without a title bar. The video path also swaps in MyMediaPlayerEngine
 * and autoplays once without looping. A null context does nothing, and exceptions while starting
 * are only printed.
 */
package com.tmall.campus.photoselector

import android.content.Context

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.tmall.campus.photoselector.previewphoto.CustomPreviewFragment

object PhotoPreviewUtil {
    fun previewPicture(
        context: Context?,
        position: Int,
        urlList: List<String>,
        hasTitleBar: Boolean = true,
        resizeUrlList: List<String>? = null
    ) {
        context?.let {
            try {
                val list = getLocalMediaList(urlList, resizeUrlList)
                PictureSelector.create(context)
                    .openPreview()
                    .isPreviewFullScreenMode(false)
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setInjectLayoutResourceListener { _, layoutSource ->
                        // 2: 预览页布局
                        if (layoutSource == 2) {
                            if (hasTitleBar) {
                                R.layout.ps_custom_fragment_preview
                            } else {
                                R.layout.ps_custom_fragment_preview_no_titlebar
                            }
                        } else 0
                    }
                    .setInjectActivityPreviewFragment { CustomPreviewFragment.newInstance() }
                    .startActivityPreview(position, false, list)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A non-empty resizeUrlList is read by the same index as urlList, so it needs at least as many
     * entries or an IndexOutOfBoundsException follows. For urls [a, b] and resizes [a1, b1], the
     * items get customData a1 and b1; with null or empty resizes both get an empty string.
     */
    fun getLocalMediaList(
        urlList: List<String>,
        resizeUrlList: List<String>?
    ): ArrayList<LocalMedia> {
        val list = ArrayList<LocalMedia>()
        for ((i, url) in urlList.withIndex()) {
            val localMedia = LocalMedia()
            localMedia.path = url
            // Records each item's index in urlList.
            localMedia.position = i
            localMedia.customData = if (resizeUrlList != null && resizeUrlList.isNotEmpty()) {
                resizeUrlList[i]
            } else {
                ""
            }
            list.add(localMedia)
        }
        return list
    }

    fun previewVideo(context: Context?, url: String, hasTitleBar: Boolean = true) {
        context?.let {
            try {
                val list = getVideoLocalMedia(url)
                PictureSelector.create(context)
                    .openPreview()
                    .isPreviewFullScreenMode(false)
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .isAutoVideoPlay(true)
                    .isLoopAutoVideoPlay(false)
                    .setInjectLayoutResourceListener { _, layoutSource ->
                        // 2: 预览页布局
                        if (layoutSource == 2) {
                            if (hasTitleBar) {
                                R.layout.ps_custom_fragment_preview
                            } else {
                                R.layout.ps_custom_fragment_preview_no_titlebar
                            }
                        } else 0
                    }
                    .setVideoPlayerEngine(MyMediaPlayerEngine())
                    .setInjectActivityPreviewFragment { CustomPreviewFragment.newInstance() }
                    .startActivityPreview(0, false, list)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The MIME type is fixed to video/mp4 whatever the URL points to.
     */
    private fun getVideoLocalMedia(
        url: String
    ): ArrayList<LocalMedia> {
        val list = ArrayList<LocalMedia>()
        val localMedia = LocalMedia()
        localMedia.path = url
        localMedia.position = 0
        localMedia.mimeType = "video/mp4"
        list.add(localMedia)
        return list
    }

}
