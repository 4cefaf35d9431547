/*
 * Runs AppKeyJob and UploaderJob through InitEngineTestSupport before each test, then calls
 * UploaderApi.asyncUpload on files in the app's cache directory and checks each outcome against
 * UploadServer. One test reads the stored bytes back by the returned URL. The other checks that a
 * missing file and a biz type the server refuses both end in an IOException whose message starts
 * with the expected code.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.alibaba.wireless.lst.common.uploader.UploaderApi;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.uploader.server.UploadServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * UploaderJob, run as MainApplication registers it, leaves UploaderApi uploading under its biz
 * type; a failed upload reaches the subscriber as an error.
 */
@RunWith(RobolectricTestRunner.class)
public class UploaderJobTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AppInfo is set up with the application before the jobs run; in the job list, each job
        // class is followed by the process it is selected for.
        AppInfo.INSTANCE.init(app);
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                UploaderJob.class, ProcessSelector.Process.ALL);
    }

    @Test
    public void uploadedFileIsStoredUnderTheAppsBizType() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.jpeg");
        byte[] bytes = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), bytes);

        // toBlocking().single() waits for the one URL the upload emits; an error emitted instead
        // is rethrown, which assertUploadFails relies on.
        String url = UploaderApi.asyncUpload(photo.getPath(), "jpeg").toBlocking().single();

        // The URL is passed as the message so that a failure shows it; the path segment is the biz
        // type and the suffix is the type given to asyncUpload.
        assertTrue(url, url.startsWith(UploadServer.HOST + "lstapp/") && url.endsWith(".jpeg"));
        assertArrayEquals(bytes, UploadServer.file(url));
    }

    @Test
    public void missingFileAndRefusedUploadFail() throws Exception {
        assertUploadFails(new File(app.getCacheDir(), "none.jpeg").getPath(), "100");

        File photo = new File(app.getCacheDir(), "photo.jpeg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // From here the server answers uploads under lstapp with code 403, so the same call on an
        // existing file now fails.
        UploadServer.refuse("lstapp", "403", "biz type closed");
        assertUploadFails(photo.getPath(), "403");
    }

    private static void assertUploadFails(String path, String code) {
        try {
            UploaderApi.asyncUpload(path, "jpeg").toBlocking().single();
            fail("upload of " + path + " succeeded");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof IOException);
            // Only the text before the first colon is compared, so a message such as "403:biz type
            // closed" yields "403".
            assertEquals(code, e.getCause().getMessage().split(":")[0]);
        }
    }
}
