// Stand-in for the Pissarro image picker's image-loading hook
// (com.taobao.android.pissarro.adaptive.image.ImageLoader): the app hands the picker a loader that
// shows an image in a view or fetches it for a listener.
package com.taobao.android.pissarro.adaptive.image;

import android.widget.ImageView;

public interface ImageLoader {
    void display(String url, ImageOptions options, ImageView imageView);

    void display(String url, ImageOptions options, ImageLoaderListener listener);
}
