/*
 * Runs the launch job chain up to TinyUIJob and TinyUIPluginJob, then drives each host callback
 * TinyUI exposes. These are the navigator (reached through the web bridge plugin and called
 * directly), the toast, the script alert, gateway requests, UT click logging and user info. setUp
 * creates a fresh resumed Activity for each test. Gateway replies are registered in MtopGateway by
 * API name before any request. request() turns the callback-style gateway API into a blocking
 * call, so tests can assert on its success flag and data.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import com.taobao.login4android.Login;
import com.alibaba.mmc.ruyistore.ruyi.wv.WebAccountHandler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmc.ruyistore.R;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.Value;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.alibaba.wireless.lst.tinyui.container.TinyUIActivity;
import com.tencent.mmkv.MMKV;
import com.ut.mini.UTAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mtopsdk.gateway.MtopGateway;

/**
 * TinyUIJob and TinyUIPluginJob, run after the router as MainApplication runs them, leave TinyUI
 * with the app's host callbacks: its pages navigate through the router, toast, show the script's
 * alert and call the gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class TinyUIJobTest {
    /**
     * The action the router gives ordinary web URLs, as the navigator test asserts.
     */
    private static final String WINDVANE_ACTION = "com.alibaba.mmc.ruyistore.action.windvane";

    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
        MMKV.initialize(app);
        // AppInfo and MMKV are initialized before any job runs. The router comes before the TinyUI
        // jobs, which the navigation test relies on.
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                MTOPJob.class, ProcessSelector.Process.ALL, OrangeJob.class, ProcessSelector.Process.ALL,
                LoginJob.class, ServiceManagerJob.class,
                RouterJob.class, ProcessSelector.Process.ALL, TinyUIJob.class, TinyUIPluginJob.class);
        // setup() takes the activity through create, start and resume, so dialogs and bridge calls
        // get a live window context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void navigationReachesTheRouterWithItsParameters() {
        // a web page opens a TinyUI sheet through the plugin that TinyUIPluginJob registers
        WVWebView webView = new WVWebView(activity);
        final List<String> answers = new ArrayList<>();
        // The url field picks the target page. params is a nested object that must reach the sheet
        // intact.
        String open = "{\"url\":\"https://tinysheet.m.1688.com/cart?shop=9\",\"params\":{\"sku\":{\"id\":7}}}";
        WVJsBridge.getInstance().callMethod(WVJsBridge.parseRequest(webView, "hybrid://TinyUI:1/open?" + Uri.encode(open)),
                answers::add, answers::add);
        Intent sheet = shadowOf(app).getNextStartedActivity();
        assertEquals(TinyUIActivity.class.getName(), app.getPackageManager().resolveActivity(sheet, 0).activityInfo.name);
        assertEquals(Uri.parse("router://tinysheet/cart?shop=9"), sheet.getData());
        assertEquals("9", sheet.getStringExtra("shop"));
        // params travels as one JSON string under tiny_ui_intent_extra_key, so nested values such
        // as sku.id keep their number type.
        assertEquals(7, JSON.parseObject(sheet.getStringExtra("tiny_ui_intent_extra_key"))
                .getJSONObject("sku").getIntValue("id"));
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).contains("SUCCESS"));

        // other pages get one extra per entry, objects and arrays as JSON
        JSONObject param = JSON.parseObject("{\"id\":5,\"tags\":[\"a\"],\"none\":null}");
        // A URL that is not a sheet falls back to the web action. Scalars become their string form
        // (5 becomes "5"), arrays are serialized as JSON, and null entries get no extra.
        TinyUI.getNavigator().to(activity, "https://m.shop.example/item", param, -1);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WINDVANE_ACTION, web.getAction());
        assertEquals("https://m.shop.example/item", web.getStringExtra("URL"));
        assertEquals("5", web.getStringExtra("id"));
        assertEquals("[\"a\"]", web.getStringExtra("tags"));
        assertFalse(web.hasExtra("none"));

        // opening without a url fails and goes nowhere
        WVJsBridge.getInstance().callMethod(WVJsBridge.parseRequest(webView, "hybrid://TinyUI:2/open?{}"),
                answers::add, answers::add);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(answers.get(1), answers.get(1).contains("FAIL"));
    }

    @Test
    public void toastAndAlertShowAndTheAlertAnswersTheScript() {
        TinyUI.getToast().toast(activity, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // The Evaluator bound to the activity stands in for a TinyUI page. closure wraps a Java
        // lambda as a script function, so the test sees each value the alert passes back.
        Evaluator page = new Evaluator(activity);
        final List<Object> chosen = new ArrayList<>();
        Value closure = page.closure(args -> chosen.add(args.get(0)));
        // The five arguments are title, message, positive text, negative text and callback, as the
        // checks on the dialog's views show. The call returns null at once, and the answer arrives
        // later through the closure.
        assertNull(page.call("alert", Value.of("Delete?"), Value.of("It cannot be undone"), Value.of("Delete"),
                Value.of("Keep"), closure));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Delete?", ((TextView) dialog.findViewById(R.id.lst_alert_title)).getText().toString());
        assertEquals("Keep", ((TextView) dialog.findViewById(R.id.lst_alert_negative)).getText().toString());
        dialog.findViewById(R.id.lst_alert_positive).performClick();
        // Answers to the script are posted to the main looper, so it must be idled before reading
        // chosen. A positive click yields "Y", then "DISMISS" when the dialog closes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Y", "DISMISS"), chosen);

        // a lone text is the message, without title or buttons
        page.call("alert", Value.of("Saved"), Value.NULL, Value.NULL, Value.NULL, closure);
        // With only the first value set, that text moves to the message view, and the title and
        // button bar are hidden.
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, note.findViewById(R.id.lst_alert_title).getVisibility());
        assertEquals("Saved", ((TextView) note.findViewById(R.id.lst_alert_message)).getText().toString());
        assertEquals(View.GONE, note.findViewById(R.id.lst_alert_buttons).getVisibility());

        // fewer than five arguments show nothing
        page.call("alert", Value.of("Lost"));
        // The short call is ignored rather than failing, so the latest dialog is still the note
        // shown before it.
        assertSame(note, ShadowDialog.getLatestDialog());
    }

    /**
     * Turns TinyUI's callback-style gateway request into a blocking call. The callback may run on
     * another thread, so its (success, data) pair is handed over through a blocking queue. The
     * caller waits up to 30 seconds and fails, naming the API, if no answer arrives.
     */
    private static Object[] request(String api, JSONObject args) throws InterruptedException {
        final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        TinyUI.getMtop().request(api, args, (success, data) -> answers.add(new Object[]{success, data}));
        Object[] answer = answers.poll(30, TimeUnit.SECONDS);
        assertTrue("no answer from " + api, answer != null);
        return answer;
    }

    @Test
    public void gatewayCallsSendTheArgsWithoutTheControlKeysAndReportErrors() throws Exception {
        // The fake handler answers left = count - 1, so count 3 must come back as left 2.
        MtopGateway.register("mtop.lst.stock.query", call -> MtopGateway.Reply.success(
                "{\"left\":" + (call.data().getInt("count") - 1) + "}"));
        // VERSION and NEED_SESSION are control keys. They set the call's version and session flag
        // and are stripped from the payload, which leaves rawData as {"count":3}.
        Object[] answer = request("mtop.lst.stock.query",
                JSON.parseObject("{\"count\":3,\"VERSION\":\"2.0\",\"NEED_SESSION\":false}"));
        assertEquals(Boolean.TRUE, answer[0]);
        assertEquals(2, ((JSONObject) answer[1]).getIntValue("left"));
        MtopGateway.Call call = MtopGateway.calls("mtop.lst.stock.query").get(0);
        assertEquals("2.0", call.version);
        assertFalse(call.needSession);
        assertEquals("{\"count\":3}", call.rawData);

        // A failed API answers with success false and a JSONObject carrying the gateway's errCode
        // and errDescription.
        MtopGateway.fail("mtop.lst.cart.add", "FAIL_BIZ_SOLD_OUT", "sold out");
        answer = request("mtop.lst.cart.add", JSON.parseObject("{\"NEED_SESSION\":false}"));
        assertEquals(Boolean.FALSE, answer[0]);
        assertEquals("FAIL_BIZ_SOLD_OUT", ((JSONObject) answer[1]).getString("errCode"));
        assertEquals("sold out", ((JSONObject) answer[1]).getString("errDescription"));
    }

    @Test
    public void aGatewaySuccessWithoutDataAnswersTheScriptWithAnEmptyObject() throws Exception {
        // A success whose payload is JSON null still answers true, with an empty JSONObject in
        // place of null.
        MtopGateway.register("mtop.lst.cart.clear", call -> MtopGateway.Reply.success(org.json.JSONObject.NULL));
        Object[] answer = request("mtop.lst.cart.clear", JSON.parseObject("{\"NEED_SESSION\":false}"));
        assertEquals(Boolean.TRUE, answer[0]);
        assertTrue(((JSONObject) answer[1]).isEmpty());
    }

    @Test
    public void aTrackedClickSendsItsArgsAndLeavesOutNullValues() {
        JSONObject args = new JSONObject();
        args.put("sku", 7);
        // fastjson keeps the null coupon entry as a key, so leaving it out of the hit is the
        // logger's job.
        args.put("coupon", null);
        JSONObject params = new JSONObject();
        params.put("page", "Page_Cart");
        params.put("arg1", "pay");
        params.put("args", args);
        // The "click" type with page and arg1 becomes one hit whose PAGE is the page name. Each
        // entry of args becomes its own string property, so 7 turns into "7".
        TinyUI.getUTLog().log("click", params);
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        // getSentHits holds every hit sent so far, so the newest one is the last element.
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("Page_Cart", hit.get("PAGE"));
        assertEquals("7", hit.get("sku"));
        assertFalse(hit.containsKey("coupon"));
    }

    @Test
    public void userInfoCarriesTheSessionAndTheAddressCodeAPageReported() {
        // Before sign-in, the user info is null rather than an empty object.
        assertNull(TinyUI.getUserInfo().get());
        Login.signIn("13800000001", "password");
        // After sign-in the info exists but has no addressCode until a page reports one.
        assertFalse(TinyUI.getUserInfo().get().containsKey("addressCode"));

        // WebAccountHandler stores the code a page reports. The user info then carries it
        // unchanged next to the session's userId.
        new WebAccountHandler().updateAddressCode(app, "330000,330100");
        JSONObject info = TinyUI.getUserInfo().get();
        assertEquals(Login.getUserId(), info.getString("userId"));
        assertEquals("330000,330100", info.getString("addressCode"));
    }
}
