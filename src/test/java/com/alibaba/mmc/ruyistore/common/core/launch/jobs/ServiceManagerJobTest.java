/*
 * Runs the launch jobs ServiceManagerJob depends on, then checks the two services it wires up. The
 * router is checked through the next activity the application's shadow recorded. The net service
 * is checked against the in-process MtopGateway, whose replies are registered per API name before
 * a request is made. setUp runs before each test, so both tests start from the same job chain.
 * PublishRequest is a local @Api interface for the case where a method returns NetResult directly
 * instead of a stream.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.page.barcodecargo.TakeCompareTaskRequest;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import mtopsdk.gateway.MtopGateway;

/**
 * ServiceManagerJob, run as MainApplication registers it, leaves Services.router() opening pages
 * through Nav and Services.net() turning the program's @Api interfaces into gateway calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceManagerJobTest {
    interface PublishRequest {
        @Api("mtop.lst.oss.publish.url.get")
        NetResult getPublishUrl(@Param("objectKey") String objectKey);
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
        // AppInfo is initialized before any job runs. RouterJob comes after ServiceManagerJob in
        // the list, and the router test relies on both having run.
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                AppConfigJob.class, ProcessSelector.Process.ALL, OrangeJob.class, ProcessSelector.Process.ALL,
                ServiceManagerJob.class, RouterJob.class, ProcessSelector.Process.ALL);
    }

    @Test
    public void routerServiceOpensPagesThroughNav() {
        Application app = RuntimeEnvironment.getApplication();
        // With a null context, the started activity is read back from the application's shadow.
        Services.router().to(null, Uri.parse("https://m.shop.example/item?id=1"));

        Intent started = shadowOf(app).getNextStartedActivity();
        // A web URL goes to the windvane action, and the full URL travels unchanged in the URL
        // extra.
        assertEquals("com.alibaba.mmc.ruyistore.action.windvane", started.getAction());
        assertEquals("https://m.shop.example/item?id=1", started.getStringExtra("URL"));
    }

    @Test
    public void apiInterfacesCallTheGateway() throws Exception {
        // The fake reply echoes the osskey parameter inside the URL, so "k1" coming back as the
        // URL's last segment proves getOcrImageUrl sent its argument under that key.
        MtopGateway.register("mtop.alibaba.lst.pos.ocr.oss.image.url.get", call ->
                MtopGateway.Reply.success("{\"url\":\"https://img.example/" + call.data().getString("osskey") + "\"}"));
        TakeCompareTaskRequest request = Services.net().api(TakeCompareTaskRequest.class);

        // toBlocking().single() waits for exactly one emission and fails if the stream ends empty
        // or with an error.
        JSONObject data = request.getOcrImageUrl("k1").toBlocking().single();

        assertEquals("https://img.example/k1", data.getString("url"));
        // The gateway records every call per API name; the first recorded call for this API must
        // have used POST.
        assertEquals("POST", MtopGateway.calls("mtop.alibaba.lst.pos.ocr.oss.image.url.get").get(0).method);

        // a failed API ends the stream with its code
        MtopGateway.fail("mtop.alibaba.lst.tac.execute", "FAIL_BIZ_NO_TASK", "no task");
        // toBlocking rethrows the stream's error wrapped in a RuntimeException. Its cause is the
        // IOException, whose message joins code and description as "code: message".
        try {
            request.getCircleInfo("c1", "{}").toBlocking().single();
            fail("failed API emitted data");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof IOException);
            assertEquals("FAIL_BIZ_NO_TASK: no task", e.getCause().getMessage());
        }

        // a NetResult method answers at once, errors included
        MtopGateway.register("mtop.lst.oss.publish.url.get", call ->
                MtopGateway.Reply.success("{\"module\":\"https://cdn.example/" + call.data().getString("objectKey") + "\"}"));
        NetResult result = Services.net().api(PublishRequest.class).getPublishUrl("a/b.jpg");
        // isSuccess and isApiSuccess are separate flags; both hold when the gateway replies with
        // data.
        assertTrue(result.isSuccess() && result.isApiSuccess());
        assertEquals("https://cdn.example/a/b.jpg", ((JSONObject) result.data).getString("module"));
        MtopGateway.remove("mtop.lst.oss.publish.url.get");
        // After removal, the gateway reports the API as not found. The NetResult still says
        // isSuccess, but isApiSuccess is false and errCode carries the gateway's code, so callers
        // must check both flags.
        NetResult missing = Services.net().api(PublishRequest.class).getPublishUrl("a/b.jpg");
        assertTrue(missing.isSuccess());
        assertFalse(missing.isApiSuccess());
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", missing.errCode);
    }
}
