package com.alibaba.wireless.service;

import android.widget.ImageView;

import com.alibaba.wireless.core.Service;

/**
 * Loads images from URLs into views; ServiceManager hands it out.
 */
public interface ImageService extends Service {
    void bindImage(ImageView imageView, String url);
}
