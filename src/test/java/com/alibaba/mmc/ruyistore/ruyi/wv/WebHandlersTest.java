package com.alibaba.mmc.ruyistore.ruyi.wv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.alibaba.mmc.ruyistore.Screens;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.ActivityInfoProviderJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppKeyJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.DepBridgeJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.LoginJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.MTOPJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.OnlineSwitchJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.OrangeJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.RouterJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.ServiceManagerJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.WindVaneInitJob;
import com.alibaba.mmc.ruyistore.ruyi.MainActivity;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.loign.LoginStatusProvider;
import com.alibaba.wireless.lst.common.router.Forward;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.wc.core.WVBridgeEngineDelegate;
import com.alibaba.wireless.lst.wc.jsbridge.LstJsBridgeDispatcher;
import com.alibaba.wireless.user.UserPreferences;
import com.taobao.login4android.Login;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The handlers WindVaneInitJob sets on the web container, reached as a page reaches them: through
 * the login, pay, share, badge and Wi-Fi plugins on the bridge of an open web screen, and the home
 * route.
 */
@RunWith(RobolectricTestRunner.class)
public class WebHandlersTest {
    /**
     * Rebuilt in every setUp, so no screen or bridge carries over between tests.
     */
    private Application app;
    private WindvaneActivity activity;
    private WVWebView webView;
    private WVBridgeEngineDelegate bridge;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
        MMKV.initialize(app);
        // Clearing LocalBroadcastManager's static mInstance through reflection drops the instance,
        // and its receivers, left by an earlier test, so this test's jobs register against a fresh
        // one.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // Login listeners added by an earlier test's jobs are dropped, so only those LoginJob adds
        // now remain.
        LoginStatusProvider.getInstance().getLoginListenerList().clear();
        // The list mixes job classes with ProcessSelector.Process.ALL entries in the order
        // runKeyJobs takes them; keep that layout when adding a job.
        InitEngineTestSupport.runKeyJobs(app, OnlineSwitchJob.class, ProcessSelector.Process.ALL,
                ActivityInfoProviderJob.class, AppKeyJob.class, ProcessSelector.Process.ALL,
                MTOPJob.class, ProcessSelector.Process.ALL, OrangeJob.class, ProcessSelector.Process.ALL,
                LoginJob.class, DepBridgeJob.class, WindVaneInitJob.class, ServiceManagerJob.class,
                RouterJob.class, ProcessSelector.Process.ALL);
        // Forward.to only records the start on the shadow application, so the intent is taken back
        // and built into a WindvaneActivity by hand.
        Forward.to(app, "https://m.shop.example/store/home.html");
        Intent started = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(WindvaneActivity.class, started).setup().get();
        webView = Screens.webView(activity.getWindow().getDecorView());
        // Calling this object directly is how the tests make the calls a page script would make.
        bridge = (WVBridgeEngineDelegate) shadowOf(webView).getJavascriptInterface("__windvane__");
    }

    /** Calls as a page does and returns the answer script, waiting for one made off the main thread. */
    private String call(String plugin, String token, String action, String params) throws InterruptedException {
        bridge.call("hybrid://" + plugin + ":" + token + "/" + action + "?" + Uri.encode(params));
        return answer(token);
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, running queued main-thread work
     * before each look. It checks only the most recently evaluated script and returns null on
     * timeout, which the callers' assertNotNull turns into a failure.
     */
    private String answer(String token) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String answer = shadowOf(webView).getLastEvaluatedJavascript();
            // Matching "('token'" ties the script to this call: token 6 matches onSuccess('6', but
            // not a leftover answer for token 5.
            if (answer != null && answer.contains("('" + token + "'")) {
                return answer;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * For kind onSuccess and token 4 the answer must begin
     * javascript:window.WindVane&&window.WindVane.onSuccess('4', and the whole answer is shown as
     * the failure message.
     */
    private static void assertAnswer(String kind, String token, String answer) {
        assertNotNull(answer);
        assertTrue(answer, answer.startsWith("javascript:window.WindVane&&window.WindVane." + kind + "('" + token + "',"));
    }

    @Test
    public void signInFromAPageOpensTheLoginScreenAndTheSessionAnswersAfterwards() throws Exception {
        // signIn answers only after the login screen returns, so the call is made raw and its
        // answer is fetched after the result is handed back.
        bridge.call("hybrid://AliLogin:1/signIn?{}");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), request.intent.getComponent().getClassName());

        // the login form submits an account and closes; its result goes back to the page's screen
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, request.intent).setup().get();
        // The session made here is what getLoginInfo reports below, with nick store-owner and
        // Login's user id.
        Login.signIn("store-owner", "password");
        login.finish();
        // Robolectric does not carry results between activities, so the login screen's result code
        // is passed to the web screen together with the original request intent.
        shadowOf(activity).receiveResult(request.intent, shadowOf(login).getResultCode(), null);
        assertAnswer("onSuccess", "1", answer("1"));

        String info = call("AliLogin", "2", "getLoginInfo", "{}");
        assertAnswer("onSuccess", "2", info);
        assertTrue(info, info.contains("\"isLogin\":true"));
        assertTrue(info, info.contains("\"nick\":\"store-owner\""));
        assertTrue(info, info.contains("\"userId\":\"" + Login.getUserId() + "\""));

        // the app has no page to change the password: the page hears a failure
        assertAnswer("onFailure", "3", call("AliAccount", "3", "modifyPassword", "{}"));
    }

    @Test
    public void payFromAPageAnswersUnpaid() throws Exception {
        // The order string is encoded as a whole; the test expects a success callback carrying
        // resultStatus 4000, not a failure.
        String answer = call("AliPay", "4", "payOrder", "app_id=1&biz_content=order-9");
        assertAnswer("onSuccess", "4", answer);
        assertTrue(answer, answer.contains("\"resultStatus\":\"4000\""));
    }

    @Test
    public void shareFromAPageOpensTheShareSheetAndAnswersItsResult() throws Exception {
        // The share JSON nests the text under data, and the handler is expected to start a chooser
        // for a result that wraps an ACTION_SEND intent under EXTRA_INTENT.
        bridge.call("hybrid://Share:5/share?" + Uri.encode("{\"type\":\"text\",\"data\":{\"text\":\"Shop opens at 9\"}}"));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8007, request.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        Intent send = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Shop opens at 9", send.getStringExtra(Intent.EXTRA_TEXT));

        // RESULT_OK from the chooser is what the page hears as onSuccess for token 5.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertAnswer("onSuccess", "5", answer("5"));
    }

    @Test
    public void aLocalImageIsSharedAsAContentAddressThatTheTargetCanRead() throws Exception {
        // The image is a three-byte file in a wvimage folder under the cache directory, so a
        // successful read through the shared address returns a count of 3.
        File image = new File(app.getCacheDir(), "wvimage/shelf.jpg");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        bridge.call("hybrid://Share:8/share?" + Uri.encode("{\"type\":\"image\",\"data\":{\"image\":\"" + Uri.fromFile(image) + "\"}}"));
        Intent send = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertEquals(3, in.read(new byte[8]));
        }
    }

    @Test
    public void badgeCountsAreTheStoredOnesAndClearingTheMessagesClearsTheTitleBarBadge() throws Exception {
        // The stored badge_message value is what getUnreadCount answers, as a string: 3 comes back
        // as "message":"3".
        UserPreferences.writeInteger("badge_message", 3);
        String answer = call("Badge", "6", "getUnreadCount", "{\"TYPE\":\"message\"}");
        assertAnswer("onSuccess", "6", answer);
        assertTrue(answer, answer.contains("\"message\":\"3\""));

        final List<Integer> titleBar = new ArrayList<>();
        // Subscribing before the clear catches the event the clear sends on msg_badge; the list
        // keeps each count in order.
        EasyRxBus.with("msg_badge").subscribe(Integer.class, new SubscriberAdapter<Integer>() {
            @Override
            public void onNext(Integer count) {
                titleBar.add(count);
            }
        });
        // The stored count and the bus event are checked straight after the call, with no looper
        // idle or polling in between.
        bridge.call("hybrid://Badge:7/clearUnreadCount?" + Uri.encode("{\"TYPE\":\"message\"}"));
        assertEquals(0, UserPreferences.readInteger("badge_message", -1));
        assertEquals(1, titleBar.size());
        assertEquals(0, (int) titleBar.get(0));
    }

    @Test
    public void wifiStateIsAnsweredWithThePermissionTheManifestAsksFor() throws Exception {
        // Reads the permissions the manifest requests, so removing ACCESS_WIFI_STATE from it fails
        // this test before the plugin is called.
        String[] requested = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(requested).contains(Manifest.permission.ACCESS_WIFI_STATE));
        // a normal permission: granted when the app is installed
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);

        // The state field carries the WifiManager constant number, here WIFI_STATE_ENABLED after
        // Wi-Fi was turned on above.
        String answer = call("Wifi", "8", "getWifiState", "{}");
        assertAnswer("onSuccess", "8", answer);
        assertTrue(answer, answer.contains("\"state\":" + WifiManager.WIFI_STATE_ENABLED));
    }

    @Test
    public void pageOpenedThroughNavThatFinishesWithDataIsReportedToItsOpenerAsFinishedWithThatData() throws Exception {
        // https links open without a result, so the page opens a native link, declared here for the web screen
        IntentFilter picker = new IntentFilter(Intent.ACTION_VIEW);
        picker.addCategory(Intent.CATEGORY_DEFAULT);
        picker.addDataScheme("mmcryxd");
        picker.addDataAuthority("m.test.example", null);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(app, WindvaneActivity.class), picker);
        // Nav calls go through a second bridge registered under "ali1688", with arguments passed
        // as a JSON array string.
        LstJsBridgeDispatcher lst = (LstJsBridgeDispatcher) shadowOf(webView).getJavascriptInterface("ali1688");
        // The https page rides in the link's URL parameter, encoded so its slashes and colon stay
        // inside that one value.
        lst.call("Nav", "open", "[\"mmcryxd://m.test.example/pick?URL=" + Uri.encode("https://m.shop.example/pick.html") + "\"]");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A page opened through Nav is expected to be started for a result with request code 8011.
        assertEquals(8011, request.requestCode);

        // the opened page finishes with its data; its result goes back to the opener's screen
        WindvaneActivity opened = Robolectric.buildActivity(WindvaneActivity.class, new Intent(request.intent)).setup().get();
        // The opened screen is built from a copy, which leaves the recorded request intent as it
        // was for receiveResult below.
        LstJsBridgeDispatcher openedLst = (LstJsBridgeDispatcher) shadowOf(Screens.webView(
                opened.getWindow().getDecorView())).getJavascriptInterface("ali1688");
        // finish takes a JSON array holding one string, here the escaped object {"shelf":3}, which
        // becomes the data the opener hears.
        openedLst.call("Nav", "finish", "[\"{\\\"shelf\\\":3}\"]");
        assertTrue(opened.isFinishing());
        shadowOf(activity).receiveResult(request.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());

        // The opener's page is expected to get an onOpenReturn event with returnType finish and
        // the shelf data, read as the last evaluated script without polling.
        String event = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(event, event.contains("fireEvent('onOpenReturn'"));
        assertTrue(event, event.contains("\"returnType\":\"finish\"") && event.contains("\"shelf\":3"));
    }

    @Test
    public void theHomeRouteOfTheWebScreensOpensTheMainScreen() throws Exception {
        // a page's MainScreen.openurl goes through WebBaseHandler to the home route, which the
        // title bar's home button opens too
        LstJsBridgeDispatcher lst = (LstJsBridgeDispatcher) shadowOf(webView).getJavascriptInterface("ali1688");
        // openurl answers at once with a string containing true, while the start itself waits on
        // the main looper, hence the idle before reading it.
        assertTrue(lst.call("MainScreen", "openurl", "[]").contains("true"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The intent is checked by the activity it resolves to, not by its component, so an
        // implicit home link also passes.
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }
}
