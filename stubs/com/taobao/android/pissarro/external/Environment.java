// Stand-in for the Pissarro image picker's settings (com.taobao.android.pissarro.external.Environment):
// holds the image loader that the app installs and the picker uses.
package com.taobao.android.pissarro.external;

import com.taobao.android.pissarro.adaptive.image.ImageLoader;

public class Environment {
    private static final Environment INSTANCE = new Environment();
    private volatile ImageLoader imageLoader;

    public static Environment instance() {
        return INSTANCE;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
