package com.tmall.campus.photoselector.previewphoto

import com.luck.picture.lib.PictureSelectorPreviewFragment

/**
 * PictureSelector's preview page as PhotoPreviewUtil opens it, in the layout that
 * PhotoPreviewUtil injects (with or without the title bar).
 */
class CustomPreviewFragment : PictureSelectorPreviewFragment() {
    companion object {
        fun newInstance(): CustomPreviewFragment = CustomPreviewFragment()
    }

    override fun getFragmentTag(): String = CustomPreviewFragment::class.java.simpleName
}
