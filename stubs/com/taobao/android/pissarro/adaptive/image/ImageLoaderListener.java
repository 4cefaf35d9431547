// Stand-in for the Pissarro image picker's load listener
// (com.taobao.android.pissarro.adaptive.image.ImageLoaderListener).
package com.taobao.android.pissarro.adaptive.image;

public interface ImageLoaderListener {
    void onSuccess(ImageResult result);
}
