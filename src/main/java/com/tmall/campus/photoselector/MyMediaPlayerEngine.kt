/*
 * Plugs a custom player into the picture selector: each video player view it creates is a
 * MyMediaPlayerView.
 */
package com.tmall.campus.photoselector

import android.content.Context
import android.view.View

import com.luck.picture.lib.engine.MediaPlayerEngine

class MyMediaPlayerEngine : MediaPlayerEngine() {

    override fun onCreateVideoPlayer(context: Context): View {
        return MyMediaPlayerView(context)
    }
}
