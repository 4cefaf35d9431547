/*
 * Binds images through Glide, keyed on the ImageView, and has no setup or teardown work of its
 * own.
 */
package com.alibaba.wireless.service;

import android.content.Context;
import android.widget.ImageView;

import com.alibaba.wireless.core.ServiceConfig;
import com.bumptech.glide.Glide;

/**
 * ImageService over Glide; an empty URL clears the view.
 */
public class GlideImageService implements ImageService {
    @Override
    public void bindImage(ImageView imageView, String url) {
        // A null or empty URL cancels any load Glide holds for this view and drops the drawable,
        // so the view does not keep showing an earlier image.
        if (url == null || url.isEmpty()) {
            Glide.with(imageView).clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * The lifecycle callbacks below do nothing, since Glide needs no setup from this service.
     */
    @Override
    public void init(Context context, ServiceConfig config) {
    }

    @Override
    public void lazyInit() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destory() {
    }
}
