/*
 * Runs AppKeyJob, AppConfigJob and BusinessJobSet, then checks the shelf module's context, the
 * uploader's first element and the shelf report URL prefix. It then writes a four-byte file with a
 * .png name to the cache directory and uploads it through ShelfImageUploader. The callback runs
 * away from the test thread, so a latch joins the two. The bytes UploadServer holds under the
 * returned URL must equal the bytes that were written.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.snapshelf.result.IdentificationResultActivity;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.ShelfImageUploader;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.ShelfManager;
import com.uploader.export.UploaderGlobal;
import com.uploader.server.UploadServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * BusinessJobSet, run through InitEngine, has SnapShelfJob initialise the shelf module with the
 * app's context and app key for the online environment, so a shelf photo uploads under the
 * module's biz code.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobSetTest {

    @Test
    public void shelfManagerIsInitialisedWithTheAppsValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                AppConfigJob.class, ProcessSelector.Process.ALL, BusinessJobSet.class);

        assertSame(app, ShelfManager.singleInstance().getContext());
        // The uploader's element 0 must equal the app key AliAppConfig holds after the jobs have
        // run.
        assertEquals(AliAppConfig.get().getAppKey(), UploaderGlobal.getElement(0));
        assertEquals("https://store.example/assets-shelf-h5/pages/shelf-report/index.html?__existtitle__=true&shelfId=",
                IdentificationResultActivity.SHELF_DETAIL_URL_PRE);

        File photo = new File(app.getCacheDir(), "shelf.png");
        byte[] bytes = {1, 2, 3, 4};
        Files.write(photo.toPath(), bytes);
        // Holds imageUrl and ossObjKey from onSuccess; both stay null if onError runs instead.
        final String[] uploaded = new String[2];
        // Counted down on success or on error, so the wait ends either way. If nothing arrives
        // within 5 seconds, the assertTrue fails.
        final CountDownLatch done = new CountDownLatch(1);
        ShelfImageUploader.singleInstance().upload(photo.getPath(), new ShelfImageUploader.OnUploadListener() {
            @Override
            public void onSuccess(String imageUrl, String ossObjKey) {
                uploaded[0] = imageUrl;
                uploaded[1] = ossObjKey;
                done.countDown();
            }

            @Override
            public void onError() {
                done.countDown();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The file the server holds under the returned URL must match the written one byte for
        // byte: 1, 2, 3, 4.
        assertArrayEquals(bytes, UploadServer.file(uploaded[0]));
        // stored under the module's biz code, with the type the file name gives
        assertTrue(uploaded[1], uploaded[1].startsWith("lst_snapshelf/") && uploaded[1].endsWith(".png"));
    }
}
