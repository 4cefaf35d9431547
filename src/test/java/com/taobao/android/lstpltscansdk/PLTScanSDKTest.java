/*
 * Each test goes through recognise(), which hands a 48 by 32 blue bitmap to a fresh PLTScanSDK and
 * waits until its callback fills either the answer or the failure slot of a Result. setUp runs the
 * key jobs for app key, uploader and MTOP in every process, resets the gateway and registers a
 * handler for the recognition API that reads the uploaded bytes back by URL. The gateway's reply
 * therefore shows which picture reached the server. The success test checks that reply against the
 * URL and request id the SDK reports, and the failure test makes the gateway fail the same API
 * first.
 */
package com.taobao.android.lstpltscansdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppKeyJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.MTOPJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.UploaderJob;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.uploader.server.UploadServer;

import mtopsdk.gateway.MtopGateway;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * PLTScanSDK over the program's uploader and MTOP client: the picture is uploaded, then the
 * recognition API is asked about its URL, and the gateway's answer comes back; an API error
 * comes back as a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class PLTScanSDKTest {
    private static final String API = "mtop.taobao.wsearch.lingshoutong";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                UploaderJob.class, ProcessSelector.Process.ALL, MTOPJob.class, ProcessSelector.Process.ALL);
        // The reset comes before the handler is registered, so the handler and the recorded calls
        // that the tests read belong to this test alone.
        MtopGateway.reset();
        // a signed-in user: the recognition API needs a session
        Mtop.instance(Mtop.DEFAULT_INSTANCE_ID, app).registerSessionInfo("sid-7", "user-7");
        // the recognition server names the picture it was given and how wide it is
        MtopGateway.register(API, call -> {
            // The width is decoded from the stored bytes, so an answer of 48 shows that the file
            // behind the URL is the bitmap from picture().
            JSONObject data = call.data();
            byte[] image = UploadServer.file(data.getString("url"));
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            return MtopGateway.Reply.success(new JSONObject().put("requestId", data.getString("requestId"))
                    .put("method", data.getString("method")).put("width", bitmap.getWidth()));
        });
    }

    /**
     * Width 48 and height 32 differ, so the width the server echoes cannot be the height by
     * mistake.
     */
    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    @Test
    public void recognitionOfAnUploadedPictureReturnsTheGatewaysAnswer() throws Exception {
        Result result = recognise();

        assertNull(result.failure.get());
        JSONObject answer = result.json.get();
        // The URL is taken from the data of the first recorded call to the API, which is the call
        // the SDK made after its upload.
        String url = MtopGateway.calls(API).get(0).data().getString("url");
        assertTrue(url, url.startsWith(UploadServer.HOST + "imgsearch_baichuan/") && url.endsWith(".jpg"));
        // The request id that the SDK reports must equal the TFS key that PLTUploader derives from
        // the uploaded URL.
        assertEquals(PLTUploader.getTFSKey(url), result.requestId.get());
        assertEquals(result.requestId.get(), answer.getString("requestId"));
        assertEquals("RECOGNIZE", answer.getString("method"));
        assertEquals(48, answer.getInt("width"));
    }

    @Test
    public void recognitionErrorComesBackAsFailure() throws Exception {
        // This failure is set after setUp's handler, so here the API answers with an error. The
        // callback's retCode is then ERR_MTOP and its retMsg is the gateway's code, not "nothing
        // found".
        MtopGateway.fail(API, "FAIL_BIZ_NO_ITEM", "nothing found");
        Result result = recognise();

        assertEquals(PLTScanSDK.ERR_MTOP + ":FAIL_BIZ_NO_ITEM", result.failure.get());
        assertNull(result.json.get());
    }

    /**
     * The callbacks may run on another thread than the test, so the results are held in
     * AtomicReference.
     */
    private static class Result {
        final AtomicReference<JSONObject> json = new AtomicReference<>();
        final AtomicReference<String> requestId = new AtomicReference<>();
        final AtomicReference<String> failure = new AtomicReference<>();
    }

    private Result recognise() throws Exception {
        final Result result = new Result();
        PLTScanSDK sdk = new PLTScanSDK(app);
        sdk.upload(picture(), new PLTResultCallback() {
            @Override
            public void onSucc(String requestId, String traceId, JSONObject resultJson, MtopResponse entity) {
                result.requestId.set(requestId);
                result.json.set(resultJson);
            }

            @Override
            public void onFailed(String retCode, String retMsg, MtopResponse entity) {
                result.failure.set(retCode + ":" + retMsg);
            }

            @Override
            public void commitTime(long uploadTime, long searchTime) {
            }
        });
        // On each pass the main looper is idled so that callbacks posted to it can run. The loop
        // ends once either slot is set, and the test fails after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (result.json.get() == null && result.failure.get() == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The SDK is destroyed only after a result has arrived.
        sdk.destroy();
        return result;
    }
}
