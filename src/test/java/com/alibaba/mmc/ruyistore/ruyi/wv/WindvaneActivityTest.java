/*
 * Runs a subset of the key init jobs before each test, then opens the web screen the way the app
 * does: it routes an https link and builds the activity from the intent the router started. The
 * tests drive the web view client's callbacks and the bridge by hand, then inspect the title bar,
 * the error view and the evaluated scripts. withText searches the view tree for a text, and shown
 * checks that a view and each parent up to the root are visible.
 */
package com.alibaba.mmc.ruyistore.ruyi.wv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.Screens;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppKeyJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.DepBridgeJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.OrangeJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.RouterJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.ServiceManagerJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.WindVaneInitJob;
import com.alibaba.mmc.windvane.NativeHeadTitleView;
import com.alibaba.wireless.lst.common.router.Forward;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.wc.core.WVBridgeEngineDelegate;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The web container as the program starts it: the init jobs MainApplication registers, an http
 * link routed through the router, and pages calling the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WindvaneActivityTest {
    /**
     * The title parameter of this address is what the title bar should show once the page starts.
     */
    private static final String PAGE = "https://m.shop.example/store/home.html?title=Shop";

    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        AppInfo.INSTANCE.init(app);
        MMKV.initialize(app);
        // Fewer jobs run here than in WebHandlersTest, so a plugin or route that needs another job
        // must have it added to this list.
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                OrangeJob.class, ProcessSelector.Process.ALL, DepBridgeJob.class, WindVaneInitJob.class,
                ServiceManagerJob.class, RouterJob.class, ProcessSelector.Process.ALL);
    }

    /** Routes the link as the program does and opens the screen the routed intent resolves to. */
    private WindvaneActivity open(String url) {
        // The router only records the start, so the recorded intent is resolved first to check
        // that it lands on WindvaneActivity before the screen is built from it.
        Forward.to(app, url);
        Intent started = shadowApp.getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(started, 0);
        assertEquals(WindvaneActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(WindvaneActivity.class, started).setup().get();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text, or null;
     * contentEquals compares the CharSequence, so styled text still matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Walks up through parents while they are Views, stopping at the view root, and fails on the
     * first one that is not VISIBLE; a null view returns true.
     */
    private static boolean shown(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void httpLinkOpensTheWebScreenWhichLoadsItUnderTheTitleBar() {
        WindvaneActivity activity = open(PAGE);
        WVWebView webView = Screens.webView(activity.getWindow().getDecorView());

        assertNotNull(webView);
        // Loading is checked by the last URL the web view was asked to load, since no page script
        // runs in these tests.
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // the page starts: its title parameter goes to the title bar above it
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        // The title bar must be shown and must sit first in its parent, which puts it above the
        // web view.
        NativeHeadTitleView titleBar = activity.findViewById(R.id.activity_windvane_uc_action_bar);
        assertTrue(shown(titleBar));
        assertNotNull(withText(titleBar, "Shop"));
        ViewGroup screen = (ViewGroup) titleBar.getParent();
        assertEquals(0, screen.indexOfChild(titleBar));
        assertTrue(shown(webView));
    }

    @Test
    public void linkThatUrlConfigTakesIsRoutedInsteadOfLoaded() {
        WindvaneActivity activity = open(PAGE);
        WVWebView webView = Screens.webView(activity.getWindow().getDecorView());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // pay.m.1688.com is a native page by DepBridgeJob's default list
        String nativePage = "https://pay.m.1688.com/pay.htm?orderId=9";
        // true means the client took the link: the router starts an intent with the same address,
        // and the web view's last loaded URL stays the original page.
        assertTrue(client.shouldOverrideUrlLoading(webView, nativePage));
        Intent routed = shadowApp.getNextStartedActivity();
        assertEquals(Uri.parse(nativePage), routed.getData());
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        // a link back to the landing page is left to the web view
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://h5.m.1688.com/lst/page/index.html"));
    }

    @Test
    public void loadErrorShowsTheErrorView() {
        WindvaneActivity activity = open(PAGE);
        WVWebView webView = Screens.webView(activity.getWindow().getDecorView());
        // Before any error the retry text is either absent or hidden, which is why withText is
        // called once for each case.
        assertTrue(withText(webView, "点击重新加载") == null || !shown(withText(webView, "点击重新加载")));

        // The error callback is called by hand for the page address; the error view is only
        // checked after the main looper has run the queued work.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        ShadowLooper.idleMainLooper();

        View retry = withText(webView, "点击重新加载");
        assertNotNull(retry);
        assertTrue(shown(retry));
    }

    @Test
    public void registeredPluginAnswersAPageCallAndAnUnknownActionFails() {
        WindvaneActivity activity = open(PAGE);
        WVWebView webView = Screens.webView(activity.getWindow().getDecorView());
        WVBridgeEngineDelegate bridge = (WVBridgeEngineDelegate) shadowOf(webView).getJavascriptInterface("__windvane__");

        // Each answer is read right after its call without polling, so the memory cache plugin is
        // expected to answer on the calling thread; write stores shop=open for the read below.
        bridge.call("hybrid://LstMemoryCache:7/write?" + Uri.encode("{\"key\":\"shop\",\"value\":\"open\"}"));
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:window.WindVane&&window.WindVane.onSuccess('7',"));
        assertTrue(answer, answer.contains("\"key\":\"shop\""));

        bridge.call("hybrid://LstMemoryCache:8/read?" + Uri.encode("{\"key\":\"shop\"}"));
        answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:window.WindVane&&window.WindVane.onSuccess('8',"));
        assertTrue(answer, answer.contains("\"value\":\"open\""));

        // remove has no handler, so the page hears onFailure with HY_NO_HANDLER; an unknown plugin
        // also fails, keeping its token 10.
        bridge.call("hybrid://LstMemoryCache:9/remove?" + Uri.encode("{\"key\":\"shop\"}"));
        answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:window.WindVane&&window.WindVane.onFailure('9',"));
        assertTrue(answer, answer.contains("HY_NO_HANDLER"));

        bridge.call("hybrid://NoSuchPlugin:10/read?{}");
        answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:window.WindVane&&window.WindVane.onFailure('10',"));
    }

    @Test
    public void rightItemsThatAPageSetsAreShownAndAnsweredBack() {
        WindvaneActivity activity = open(PAGE);
        WVWebView webView = Screens.webView(activity.getWindow().getDecorView());
        WVBridgeEngineDelegate bridge = (WVBridgeEngineDelegate) shadowOf(webView).getJavascriptInterface("__windvane__");

        // data is a string holding a JSON array, so its inner quotes are escaped twice; the label
        // Help must show up as text in the title bar.
        bridge.call("hybrid://NativeHeader:11/setRightItems?"
                + Uri.encode("{\"data\":\"[{\\\"label\\\":\\\"Help\\\",\\\"event\\\":\\\"help\\\"}]\"}"));
        assertNotNull(withText(activity.findViewById(R.id.activity_windvane_uc_action_bar), "Help"));

        // getRightItems is expected to answer with the items set above, Help included.
        bridge.call("hybrid://NativeHeader:12/getRightItems?{}");
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:window.WindVane&&window.WindVane.onSuccess('12',"));
        assertTrue(answer, answer.contains("Help"));
    }
}
