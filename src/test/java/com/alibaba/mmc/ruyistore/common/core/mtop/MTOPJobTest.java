/*
 * Runs the app's key start-up jobs under Robolectric, then sends MtopApi requests to the
 * in-process MtopGateway, whose registered handlers and failures answer them and which records
 * each call. Each test registers an answer or a failure for the account API before asking. It then
 * checks both what the callback got and what the gateway recorded about the call. Async answers
 * are collected through a blocking queue, since they arrive on another thread; sync and Single
 * requests are read as soon as the call returns. The gateway is used through static methods, so
 * setUp resets it before each test's jobs run.
 */
package com.alibaba.mmc.ruyistore.common.core.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppConfigJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppKeyJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.MTOPJob;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.ut.device.UTDevice;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import mtopsdk.gateway.MtopGateway;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * MTOPJob, run as MainApplication registers it, leaves MtopApi talking to the gateway: answers and
 * errors reach the request's callback, on an MTOP thread for async requests and on the caller's
 * thread for sync ones.
 */
@RunWith(RobolectricTestRunner.class)
public class MTOPJobTest {
    /**
     * The account API every test asks; handlers are registered and calls are read under this exact
     * key, and a name without a handler is answered as not found.
     */
    private static final String API = "mtop.alibaba.lst.pos.appAccount.get";

    private Application app;

    /** What a callback heard, and on which thread. */
    static final class Heard {
        final String retCode;
        final String retMessage;
        final JSONObject data;
        final MtopResponse response;
        /**
         * Taken from the constructing thread, so a Heard made inside a callback records where that
         * callback ran; tests compare it with the callback pool's name or with the caller's
         * thread.
         */
        final String thread;

        Heard(String retCode, String retMessage, JSONObject data, MtopResponse response) {
            this.retCode = retCode;
            this.retMessage = retMessage;
            this.data = data;
            this.response = response;
            this.thread = Thread.currentThread().getName();
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AppInfo is initialised before the jobs, as the ttid it gives is compared with the one
        // each call carries.
        AppInfo.INSTANCE.init(app);
        MtopGateway.reset();
        // Runs AppKeyJob, AppConfigJob and MTOPJob in this order, each for
        // ProcessSelector.Process.ALL, so later requests go through the MTOP setup these jobs
        // leave.
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                AppConfigJob.class, ProcessSelector.Process.ALL, MTOPJob.class, ProcessSelector.Process.ALL);
    }

    /**
     * Sends in async mode and waits up to two seconds for the callback to add what it heard; on a
     * timeout poll returns null and the test fails with "no answer" instead of hanging.
     */
    private static Heard ask(MtopApi api) throws InterruptedException {
        BlockingQueue<Heard> heard = new LinkedBlockingQueue<>();
        api.asyncMode().request((retCode, retMessage, data, response) ->
                heard.add(new Heard(retCode, retMessage, data, response)));
        Heard result = heard.poll(2, TimeUnit.SECONDS);
        assertTrue("no answer", result != null);
        return result;
    }

    @Test
    public void requestReachesItsCallbackWithTheGatewaysAnswer() throws Exception {
        // The handler builds its answer from the request's own storeId, so the role read back
        // (storeId s1 gives "s1-VENDOR") shows the params reached the gateway.
        MtopGateway.register(API, call -> MtopGateway.Reply.success(
                "{\"module\":{\"role\":\"" + call.data().getString("storeId") + "-VENDOR\"}}"));

        // projectTag("p1") must appear twice on the call: as the EagleEye-UserData header
        // "scm_project=p1" and as the tb_eagleeyex_scm_project query parameter.
        Heard heard = ask(new MtopApi(API, Collections.singletonMap("storeId", "s1")).projectTag("p1"));

        assertEquals("SUCCESS", heard.retCode);
        assertTrue(heard.response.isApiSuccess());
        assertEquals("s1-VENDOR", heard.data.getJSONObject("module").getString("role"));
        // Async callbacks run on a thread whose name starts with mtopsdk-callback, not on the test
        // thread.
        assertTrue(heard.thread, heard.thread.startsWith("mtopsdk-callback"));

        // The first recorded call carries the defaults used when nothing else is asked: version
        // 1.0, GET, the INNER instance, the online environment, the device's utdid and the app's
        // ttid.
        MtopGateway.Call call = MtopGateway.calls(API).get(0);
        assertEquals("1.0", call.version);
        assertEquals("GET", call.method);
        assertEquals("INNER", call.instanceId);
        assertEquals(EnvModeEnum.ONLINE, call.env);
        assertEquals(UTDevice.getUtdid(app), call.utdid);
        assertEquals(AppInfo.INSTANCE.ttid(), call.ttid);
        assertEquals("scm_project=p1", call.headers.get("EagleEye-UserData"));
        assertEquals("p1", call.queryParameters.get("tb_eagleeyex_scm_project"));
    }

    @Test
    public void errorsReachTheCallbackWithTheirCodes() throws Exception {
        // The business code and message registered here reach the callback unchanged, and the
        // response is not an API success.
        MtopGateway.fail(API, "FAIL_BIZ_NO_ACCOUNT", "账号不存在");
        Heard heard = ask(new MtopApi(API, new HashMap<>()));
        assertEquals("FAIL_BIZ_NO_ACCOUNT", heard.retCode);
        assertEquals("账号不存在", heard.retMessage);
        assertFalse(heard.response.isApiSuccess());

        // A handler that throws comes back to the callback as the service-inner-fault system code,
        // not as an exception in the test.
        MtopGateway.register(API, call -> {
            throw new IllegalStateException("broken service");
        });
        assertEquals("FAIL_SYS_SERVICE_INNER_FAULT", ask(new MtopApi(API, new HashMap<>())).retCode);

        // A name with no handler is answered as API not found, and the response counts as a system
        // error.
        Heard unknown = ask(new MtopApi("mtop.no.such.api", new HashMap<>()));
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", unknown.retCode);
        assertTrue(unknown.response.isSystemError());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the shadow reporting no active network, the callback gets the no-network code and
        // no data.
        shadowOf(cm).setActiveNetworkInfo(null);
        Heard offline = ask(new MtopApi(API, new HashMap<>()));
        assertEquals("ANDROID_SYS_NO_NETWORK", offline.retCode);
        assertNull(offline.data);
        // Three calls were recorded: the failed, the throwing and the unknown-API request; the
        // offline request never reaches the gateway, so it adds none.
        assertEquals(3, MtopGateway.calls().size());
    }

    @Test
    public void syncRequestsAnswerOnTheCallersThread() throws Exception {
        Map<String, Object> params = new HashMap<>();
        // The handler echoes the request data back as the answer's data, so the count read from
        // the answer is the count that was sent.
        MtopGateway.register(API, call -> MtopGateway.Reply.success(call.data()));
        // usePost changes the method, which the recorded call shows as POST.
        MtopApi api = new MtopApi(API, params).param("count", 2).usePost();

        BlockingQueue<Heard> heard = new LinkedBlockingQueue<>();
        api.syncMode().request((retCode, retMessage, data, response) ->
                heard.add(new Heard(retCode, retMessage, data, response)));
        // poll without a timeout returns at once, so the callback must already have run inside
        // request(); if it had not, sync would be null and the next line would fail.
        Heard sync = heard.poll();
        assertEquals(Thread.currentThread().getName(), sync.thread);
        assertEquals(2, sync.data.getInt("count"));
        assertEquals("POST", MtopGateway.calls(API).get(0).method);

        // a param added later goes out with the next request only
        api.param("count", 3);
        assertEquals(3, api.syncRequest().getDataJsonObject().getInt("count"));

        // Trampoline schedulers run both subscription and observation on the calling thread, so
        // blockingGet returns without needing another thread.
        MtopApi.MtopResult result = api.requestSingle(Schedulers.trampoline(), Schedulers.trampoline()).blockingGet();
        assertTrue(result.isSuccess());
        // The failure registered after the success handler answers the new request, so its result
        // is not a success and its code is not SUCCESS.
        MtopGateway.fail(API, "FAIL_BIZ_LIMIT", "限流");
        MtopApi.MtopResult failed = new MtopApi(API, new HashMap<>()).requestSingle(Schedulers.trampoline(), Schedulers.trampoline()).blockingGet();
        assertFalse(failed.isSuccess());
        assertNotEquals("SUCCESS", failed.getRetCode());
    }
}
