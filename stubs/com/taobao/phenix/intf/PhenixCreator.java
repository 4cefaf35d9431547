// Stand-in for the Phenix image library's request builder (com.taobao.phenix.intf.PhenixCreator):
// the load runs on Glide, into a view or, for fetch(), for the success listener.
package com.taobao.phenix.intf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class PhenixCreator {
    private final String url;
    private int errorResId;
    private IPhenixListener<SuccPhenixEvent> succListener;

    PhenixCreator(String url) {
        this.url = url;
    }

    /** The drawable a view shows when the load fails. */
    public PhenixCreator error(int resId) {
        errorResId = resId;
        return this;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        succListener = listener;
        return this;
    }

    /**
     * Loads into the view. Phenix's scale picks a smaller cached copy of a large image; Glide sizes
     * the image to the view itself, so it is not needed here.
     */
    public void into(ImageView imageView, float scaleFromLarge) {
        RequestBuilder<Drawable> request = Glide.with(imageView.getContext()).load(url);
        if (errorResId != 0) {
            request = request.error(errorResId);
        }
        request.into(imageView);
    }

    /** Loads without a view; the success listener gets the final image. */
    public void fetch() {
        Glide.with(applicationContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (succListener != null) {
                    succListener.onHappen(new SuccPhenixEvent(
                            new BitmapDrawable(applicationContext().getResources(), bitmap), false));
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /** Phenix is set up with the app's context; this build reads it from the process. */
    private static Context applicationContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
