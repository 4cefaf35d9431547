// Stand-in for the Pissarro image picker's load result
// (com.taobao.android.pissarro.adaptive.image.ImageResult): the image loaded for a url.
package com.taobao.android.pissarro.adaptive.image;

import android.graphics.drawable.BitmapDrawable;

public class ImageResult {
    private BitmapDrawable drawable;
    private String url;

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    public void setDrawable(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
