/*
 * Sets up image loading and a web bridge plugin at launch. `start` first calls `init`, which
 * installs an anonymous `ImageLoader` into the shared `Environment` singleton. It then calls
 * `registerPlugin`, which registers `PhotoPlugin` under a bridge name. Both loader methods send
 * the URL through Phenix after wrapping it with `SchemeInfo.wrapFile`. On error they fall back to
 * the same default drawable.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.widget.ImageView;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.common.core.launch.plugins.PhotoPlugin;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.taobao.android.pissarro.adaptive.image.ImageLoader;
import com.taobao.android.pissarro.adaptive.image.ImageLoaderListener;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.adaptive.image.ImageResult;
import com.taobao.android.pissarro.external.Environment;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;

public class PhotoInteractJob implements IJob {

    @Override
    public void start(Application application) {
        init();
        registerPlugin();
    }

    private void init() {
        Environment.instance().setImageLoader(new ImageLoader() {
            @Override
            public void display(final String url, ImageOptions options, ImageView imageView) {
                // The URL is wrapped as a file scheme before loading. If loading fails, the view
                // shows the default error drawable instead. The meaning of the `3.0F` argument is
                // set by Phenix.
                Phenix.instance().load(SchemeInfo.wrapFile(url)).error(R.drawable.image_browser_wave_default_error).into(imageView, 3.0F);
            }

            @Override
            public void display(final String url, ImageOptions options, final ImageLoaderListener listener) {
                // This variant has no target view. It fetches the image and reports it through the
                // listener. Only a success listener is attached, so the caller's listener is never
                // told about a failure.
                Phenix.instance().load(SchemeInfo.wrapFile(url))
                        .error(R.drawable.image_browser_wave_default_error)
                        .succListener(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent event) {
                                // Intermediate frames and null drawables are skipped. The listener
                                // only hears about a final, non-null result, which carries the
                                // original unwrapped URL.
                                if (event.getDrawable() != null && !event.isIntermediate()) {
                                    BitmapDrawable drawable = event.getDrawable();
                                    ImageResult result = new ImageResult();
                                    result.setDrawable(drawable);
                                    result.setUrl(url);
                                    listener.onSuccess(result);
                                }
                                return false;
                            }
                        })
                        .fetch();
            }
        });
    }

    private void registerPlugin() {
        // Web pages reach `PhotoPlugin` by this exact registered name.
        WVPluginManager.registerPlugin("WVInteractsdkCamera", PhotoPlugin.class);
    }
}
