/*
 * One lazily created instance serves PictureSelector's ImageEngine calls and the app's tab icons.
 * Each load goes through Glide.with on the given context and is skipped for a finishing or
 * destroyed activity.
 */
package com.tmall.campus.photoselector

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.engine.ImageEngine

/**
 * Image loading through Glide, one shared instance; PictureSelector's screens load through it too.
 */
class GlideEngine private constructor() : ImageEngine {

    /**
     * Loads a bottom tab icon with the transform RoleTabJob preloads the icons with, so a 24dp
     * icon view hits those cache entries. Skipped for an activity that is finishing or destroyed.
     */
    fun loadBottomTabImage(context: Context, url: String?, imageView: ImageView) {
        // Glide.with rejects a destroyed activity with an exception, so this check must come
        // first.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }
        // The transform order and the 2-pixel radius are part of the cache key; changing either
        // misses the preloaded entries.
        Glide.with(context).load(url).apply(RequestOptions().transform(CenterCrop(), RoundedCorners(2)))
            .into(imageView)
    }

    override fun loadImage(context: Context, url: String?, imageView: ImageView) {
        if (isAlive(context)) {
            Glide.with(context).load(url).into(imageView)
        }
    }

    override fun loadImage(context: Context, imageView: ImageView, url: String?, maxWidth: Int, maxHeight: Int) {
        if (isAlive(context)) {
            // Requests decoding at the given size instead of the view's measured size.
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
        }
    }

    override fun loadAlbumCover(context: Context, url: String?, imageView: ImageView) {
        if (isAlive(context)) {
            // Album covers decode as bitmaps at 180 by 180 and are cropped before their corners
            // are rounded by 8 pixels.
            Glide.with(context).asBitmap().load(url).override(180, 180)
                .transform(CenterCrop(), RoundedCorners(8)).into(imageView)
        }
    }

    override fun loadGridImage(context: Context, url: String?, imageView: ImageView) {
        if (isAlive(context)) {
            Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
        }
    }

    override fun pauseRequests(context: Context) {
        // Pause and resume act on the context's request manager, with no liveness check.
        Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        Glide.with(context).resumeRequests()
    }

    /**
     * Non-activity contexts, such as the application, always count as alive.
     */
    private fun isAlive(context: Context) = !(context is Activity && (context.isFinishing || context.isDestroyed))

    companion object {
        // Kotlin's lazy is synchronized by default, so concurrent first calls still share one
        // instance.
        private val instance by lazy { GlideEngine() }

        fun createGlideEngine(): GlideEngine = instance
    }
}
