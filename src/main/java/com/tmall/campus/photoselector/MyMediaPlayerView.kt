/*
 * Media player view whose start loads a path or URI string into the player and prepares it
 * asynchronously.
 */
package com.tmall.campus.photoselector

import android.content.Context
import android.net.Uri
import android.util.AttributeSet

import com.luck.picture.lib.widget.MediaPlayerView

class MyMediaPlayerView : MediaPlayerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    override fun start(path: String) {
        try {
            // Failures from setting the source or preparing are only printed, so a bad path does
            // not crash the preview.
            mediaPlayer.setDataSource(
                context, Uri.parse(path)
            )
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
