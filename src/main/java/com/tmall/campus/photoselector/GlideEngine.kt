package com.tmall.campus.photoselector

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Image loading through Glide, one shared instance.
 */
class GlideEngine private constructor() {

    /**
     * Loads a bottom tab icon with the transform RoleTabJob preloads the icons with, so a 24dp
     * icon view hits those cache entries. Skipped for an activity that is finishing or destroyed.
     */
    fun loadBottomTabImage(context: Context, url: String?, imageView: ImageView) {
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }
        Glide.with(context).load(url).apply(RequestOptions().transform(CenterCrop(), RoundedCorners(2)))
            .into(imageView)
    }

    companion object {
        private val instance by lazy { GlideEngine() }

        fun createGlideEngine(): GlideEngine = instance
    }
}
