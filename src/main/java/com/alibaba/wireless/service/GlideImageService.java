package com.alibaba.wireless.service;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.wireless.core.ServiceConfig;
import com.bumptech.glide.Glide;

/**
 * ImageService on Glide: the image follows the view's lifecycle; an empty URL clears the view.
 */
public class GlideImageService implements ImageService {
    @Override
    public void bindImage(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Glide.with(imageView).clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(imageView).load(url).into(imageView);
    }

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
