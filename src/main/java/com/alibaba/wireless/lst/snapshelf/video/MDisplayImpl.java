package com.alibaba.wireless.lst.snapshelf.video;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * LstMediaPlayer's screen: a SurfaceView sized to the clip, filling its parent (cropped) or
 * fitting inside it.
 */
public class MDisplayImpl {
    private final SurfaceView surfaceView;

    public MDisplayImpl(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public SurfaceHolder getHolder() {
        return surfaceView.getHolder();
    }

    /** Sizes the surface for a clip of width x height, once the parent has its size. */
    public void setVideoSize(int width, int height, boolean crop) {
        View parent = (View) surfaceView.getParent();
        if (parent == null || width <= 0 || height <= 0 || parent.getWidth() <= 0 || parent.getHeight() <= 0) {
            return;
        }
        float scaleX = (float) parent.getWidth() / width;
        float scaleY = (float) parent.getHeight() / height;
        float scale = crop ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = Math.round(width * scale);
        params.height = Math.round(height * scale);
        surfaceView.setLayoutParams(params);
    }
}
