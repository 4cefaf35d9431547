/*
 * Runs the plugin-registering jobs through InitEngineTestSupport before each test, then checks two
 * results. WindVane's registry must map each bridge name to its class and also create instances of
 * that class. The image loader left in the picker Environment must decode a written PNG for a
 * callback, paint it into a sized ImageView, and paint the error drawable for a path that does not
 * exist. The two tests share only the Robolectric Application taken in setUp.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.Screens;
import com.alibaba.mmc.ruyistore.common.core.launch.plugins.AlipayPlugin;
import com.alibaba.mmc.ruyistore.common.core.launch.plugins.PhotoPlugin;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.taobao.android.pissarro.adaptive.image.ImageLoader;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.adaptive.image.ImageResult;
import com.taobao.android.pissarro.external.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The jobs that register JS-bridge plugins, run through InitEngine: each name that pages call
 * resolves to its plugin class through WindVane's registry, and PhotoInteractJob also gives the
 * image picker a loader that shows local images and falls back to the error image.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {
    /**
     * Robolectric's application for the current test, used as the context for plugin creation and
     * for the cache directory.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These jobs must run before any test reads WVPluginManager or Environment, because the
        // jobs are what fill them.
        InitEngineTestSupport.runKeyJobs(app, AlipayJob.class, PhotoInteractJob.class,
                ScanCodeJsBridgePluginJob.class, CameraJsBridgePluginJob.class);
    }

    @Test
    public void eachPluginNameResolvesToItsClass() {
        assertPlugin("alipayCmand", AlipayPlugin.class);
        assertPlugin("WVInteractsdkCamera", PhotoPlugin.class);
        assertPlugin("ScanCode", ScanCodePlugin.class);
        assertPlugin("WVCamera", WvCameraPlugin.class);
    }

    private void assertPlugin(String name, Class<? extends WVApiPlugin> pluginClass) {
        // getPluginClass proves the name-to-class registration, and createPlugin with a null
        // WebView proves the registry can build an instance of exactly that class.
        assertSame(pluginClass, WVPluginManager.getPluginClass(name));
        assertSame(pluginClass, WVPluginManager.createPlugin(name, app, null).getClass());
    }

    @Test
    public void thePickersImageLoaderShowsLocalImagesAndTheErrorImageOtherwise() throws Exception {
        // Read after setUp, so this is the loader PhotoInteractJob installed.
        ImageLoader loader = Environment.instance().getImageLoader();
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 2x2 all-red bitmap saved as lossless PNG, so the decoded width must be 2 and any
            // pixel read back must be Color.RED.
            Bitmap.createBitmap(new int[]{Color.RED, Color.RED, Color.RED, Color.RED}, 2, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A one-element array lets the lambda store the result, and waitUntil polls it because
        // display may deliver later.
        final ImageResult[] fetched = new ImageResult[1];
        loader.display(file.getPath(), new ImageOptions(), result -> fetched[0] = result);
        Screens.waitUntil(() -> fetched[0] != null);
        assertEquals(file.getPath(), fetched[0].getUrl());
        // A width of 2 matches the written file, showing the callback got the decoded image rather
        // than a placeholder.
        assertEquals(2, fetched[0].getDrawable().getBitmap().getWidth());

        final ImageView shown = sizedImageView();
        // The same path again, this time through the overload that paints straight into an
        // ImageView.
        loader.display(file.getPath(), new ImageOptions(), shown);
        Screens.waitUntil(() -> shown.getDrawable() != null);
        assertEquals(Color.RED, pixel(shown.getDrawable()));

        final ImageView missing = sizedImageView();
        // gone.png is never written, so this load has to fail.
        loader.display(new File(app.getCacheDir(), "gone.png").getPath(), new ImageOptions(), missing);
        Screens.waitUntil(() -> missing.getDrawable() != null);
        // The error drawable is identified by its top-left pixel, and the next assert rules out
        // that the red image was shown instead.
        assertEquals(pixel(app.getDrawable(R.drawable.image_browser_wave_default_error)), pixel(missing.getDrawable()));
        assertNotEquals(Color.RED, pixel(missing.getDrawable()));
    }

    private static int pixel(Drawable drawable) {
        // Assumes a BitmapDrawable; any other drawable throws ClassCastException and fails the
        // test.
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    /** A view as the picker's grid gives one, with a size for Glide to load to. */
    private ImageView sizedImageView() {
        ImageView view = new ImageView(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
        return view;
    }

}
