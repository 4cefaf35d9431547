package com.alibaba.wireless.service;

import android.widget.ImageView;

import com.alibaba.wireless.core.Service;

/**
 * Loads images by URL into views.
 */
public interface ImageService extends Service {
    void bindImage(ImageView imageView, String url);
}
