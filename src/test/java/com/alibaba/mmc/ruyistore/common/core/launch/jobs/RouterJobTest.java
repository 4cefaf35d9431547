/*
 * Starts the config, network, login and router jobs in setUp, then drives Nav and Forward with
 * different kinds of links. Each test reads back the activities Robolectric recorded, one per
 * getNextStartedActivity call, where a trailing null shows nothing else was started. Remote rules
 * are pushed with OrangeServer.publish and awaited with awaitConfig, since they land in Forward's
 * static maps asynchronously. One test follows a nav link through UriNavHandler onto the "nav_url"
 * bus. Another serves a short-link redirect from a local HttpServer, reached by swapping the
 * default ProxySelector.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.login.ui.UserLoginActivity;

import com.alibaba.mmc.ruyistore.ruyi.start.SplashActivity;
import com.alibaba.mmc.ruyistore.ruyi.start.UriNavHandler;
import com.alibaba.mmc.ruyistore.ruyi.wv.WindvaneActivity;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.loign.LoginStatusProvider;
import com.alibaba.wireless.lst.common.router.Forward;
import com.alibaba.wireless.lst.common.router.Nav;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.sun.net.httpserver.HttpServer;
import com.taobao.login4android.Login;
import com.taobao.orange.server.OrangeServer;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;

/**
 * RouterJob, run as MainApplication registers it, leaves the router that Forward and Nav route
 * through: each kind of link reaches its own target with its parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterJobTest {
    /**
     * The action the web container is started with; the tests resolve it through the package
     * manager to WindvaneActivity.
     */
    private static final String WINDVANE_ACTION = "com.alibaba.mmc.ruyistore.action.windvane";

    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        AppInfo.INSTANCE.init(app);
        MMKV.initialize(app);
        // the login job's receiver and the login listeners outlive a test: start them afresh
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        // Clearing the static singleton means the next LocalBroadcastManager.getInstance builds a
        // fresh manager with no receivers left from earlier tests.
        broadcasts.set(null, null);
        LoginStatusProvider.getInstance().getLoginListenerList().clear();
        // Each job class is followed by the process it runs in, except LoginJob, which is passed
        // without one; RouterJob runs last.
        InitEngineTestSupport.runKeyJobs(app, OnlineSwitchJob.class, ProcessSelector.Process.ALL,
                AppKeyJob.class, ProcessSelector.Process.ALL, MTOPJob.class, ProcessSelector.Process.ALL,
                OrangeJob.class, ProcessSelector.Process.ALL, LoginJob.class,
                RouterJob.class, ProcessSelector.Process.ALL);
        // a page of this app that declares mmcryxd://m.test.example
        ComponentName page = new ComponentName(app, "com.alibaba.mmc.ruyistore.TestPage");
        // The activity is added to the shadow package manager, and the filter below lets implicit
        // VIEW intents for that scheme and host resolve to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mmcryxd");
        // A null port accepts any port.
        filter.addDataAuthority("m.test.example", null);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(page, filter);
    }

    /**
     * Builds the one-entry payload that OrangeServer.publish takes.
     */
    private static Map<String, String> config(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Reruns check until it passes or 3 seconds elapse, sleeping 20 ms between tries, roughly 150
     * tries at most. Only AssertionError is retried; after the deadline the last one is rethrown,
     * and any other exception propagates at once.
     */
    private static void awaitConfig(Runnable check) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (true) {
            try {
                check.run();
                return;
            } catch (AssertionError e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(20);
            }
        }
    }

    @Test
    public void nativePageStartsItsActivityWithItsParameters() {
        Intent extras = new Intent().putExtra("from", "home");
        // The query parameter id=7 is expected to become an extra and to be merged with the
        // caller's "from" extra.
        Nav.from(app).to(Uri.parse("mmcryxd://m.test.example/detail?id=7"), extras);

        Intent started = shadowApp.getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Uri.parse("mmcryxd://m.test.example/detail?id=7"), started.getData());
        // The package is set to the app's own, so the implicit intent can only resolve inside this
        // app.
        assertEquals(app.getPackageName(), started.getPackage());
        assertEquals("7", started.getStringExtra("id"));
        assertEquals("home", started.getStringExtra("from"));
        assertNull(shadowApp.getNextStartedActivity());

        // a native page that no activity declares opens nothing, not even the web container
        Nav.from(app).to(Uri.parse("mmcryxd://m.unknown.example/detail"));
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void webLinkGoesToTheWebContainerActionWithItsUrl() {
        Forward.to(app, "https://m.shop.example/item?id=1");

        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(WINDVANE_ACTION, started.getAction());
        assertEquals(WindvaneActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertEquals("https://m.shop.example/item?id=1", started.getStringExtra("URL"));
        // The query parameters of the web URL are also copied to extras, as here with id=1.
        assertEquals("1", started.getStringExtra("id"));

        // the item-create page also gets the scanned text as its barcode
        Forward.to(app, "https://m.shop.example/app/tmall-xiaoyuan/ruyi-m-webview/item-create?text=6901");
        // The value of text, 6901, is appended once more as barcode, and the rest of the URL is
        // unchanged.
        assertEquals("https://m.shop.example/app/tmall-xiaoyuan/ruyi-m-webview/item-create?text=6901&barcode=6901",
                shadowApp.getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void pageThatNeedsLoginWaitsForLoginAndGoesOnAfterIt() throws Exception {
        // The rule is keyed by its uri and marks that page with isLogin true.
        OrangeServer.publish("mmc_config", config("nav_uri_page_permission_config",
                "[{\"uri\":\"mmcryxd://m.test.example/orders?type=1\",\"isLogin\":true}]"));
        // The rule is usable only once Forward.pagePermissions holds this exact uri as a key.
        awaitConfig(() -> assertNotNull(Forward.pagePermissions.get("mmcryxd://m.test.example/orders?type=1")));

        // the rule is found with the tracking parameter left out; the login screen opens instead
        Nav.from(app).to(Uri.parse("mmcryxd://m.test.example/orders?type=1&spm=a.b"));
        Intent login = shadowApp.getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(shadowApp.getNextStartedActivity());

        Login.signIn("store-owner", "password");
        // Idling the main looper runs the callbacks that signIn posted, which is when the waiting
        // navigation resumes with its original uri, spm included.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("mmcryxd://m.test.example/orders?type=1&spm=a.b"),
                shadowApp.getNextStartedActivity().getData());

        // with a session the page opens at once, and the login wait is not heard twice
        Nav.from(app).to(Uri.parse("mmcryxd://m.test.example/orders?type=1"));
        assertEquals(Uri.parse("mmcryxd://m.test.example/orders?type=1"), shadowApp.getNextStartedActivity().getData());
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void routeConfigRewritesAMatchingLinkToItsTarget() throws Exception {
        OrangeServer.publish("mmc_config", config("nav_uri_config_v2",
                "[{\"uri\":\"^https://m\\\\.shop\\\\.example/goods/(\\\\d+)\","
                        + "\"componentName\":\"mmcryxd://m.test.example/detail?id=${v5nav_1}\"}]"));
        // The map is keyed by the pattern after JSON unescaping, with a single backslash before
        // each dot and the d.
        awaitConfig(() -> assertNotNull(Forward.navUris.get("^https://m\\.shop\\.example/goods/(\\d+)")));

        // Worked case: group 1 matches 42, giving detail?id=42, and the link's own query from=push
        // is appended, giving detail?id=42&from=push.
        Forward.to(app, "https://m.shop.example/goods/42?from=push");

        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(Uri.parse("mmcryxd://m.test.example/detail?id=42&from=push"), started.getData());
        assertEquals("42", started.getStringExtra("id"));
        assertEquals("push", started.getStringExtra("from"));
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void navLinkReachesTheNavUrlSubscriberThroughUriNavHandler() throws Exception {
        String target = "https://m.shop.example/a?b=1";
        Nav.from(app).to(Uri.parse("mmcryxd://nav?url=" + URLEncoder.encode(target, "UTF-8")));
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        // SplashActivity hands the link to UriNavHandler
        new UriNavHandler(app).startMainIfNeed(started.getData());
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        Subscriber<String> mainPresenter = new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
                heard.add(s);
            }
        };
        // the main screen subscribes after the link was handled, and still hears it
        EasyRxBus.with("nav_url").subscribe(String.class, mainPresenter);
        // poll does not wait, so this passes only if subscribing replayed the kept value at once.
        assertEquals(target, heard.poll());

        // once the main screen has gone, its subscription and the kept link are dropped
        EasyRxBus.removeContext("nav_url");
        // removeContext must unsubscribe existing subscribers of that context.
        assertEquals(true, mainPresenter.isUnsubscribed());
        List<String> later = Collections.synchronizedList(new ArrayList<>());
        EasyRxBus.with("nav_url").subscribe(String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
                later.add(s);
            }
        });
        // A new subscriber on the same context hears nothing, showing that the kept link was
        // dropped, not replayed.
        assertEquals(Collections.emptyList(), later);
    }

    @Test
    public void pathbannerLinkWithoutAPathOpensTheHomePage() {
        // The link has no path beyond /link and only a from parameter, and it is expected to open
        // the home page in the web container.
        Forward.to(app, "https://pathbanner.hemamax.com/link?from=banner");

        Intent started = shadowApp.getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WINDVANE_ACTION, started.getAction());
        assertEquals("https://m.shop.example?_ariver_appid=YOUR_APP_ID&_mp_code=tb", started.getStringExtra("URL"));
    }

    @Test
    public void shortAndThirdAppLinksTakeTheirOwnTargets() throws Exception {
        // A link in another app's scheme is sent as a plain VIEW intent with no package set, so
        // any installed app may handle it.
        Forward.to(app, "weixin://dl/scan");
        Intent wechat = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals(Uri.parse("weixin://dl/scan"), wechat.getData());
        assertNull(wechat.getPackage());

        // The data URI of this other scheme is passed on unchanged, query included.
        Forward.to(app, "alipays://platformapi/startapp?appId=20000056");
        assertEquals(Uri.parse("alipays://platformapi/startapp?appId=20000056"),
                shadowApp.getNextStartedActivity().getData());

        // a short link is resolved through its redirect; the server stands behind a proxy setting
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        server.createContext("/", exchange -> {
            // Each request records its Host header plus path, so the assert below can tell which
            // short link was asked for.
            asked.add(exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().add("Location", "https://m.shop.example/item?id=9");
            // A 302 with length -1 sends no body; the Location header is where the short link
            // resolves to.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        ProxySelector saved = ProxySelector.getDefault();
        // Every URI is routed through the local server as an HTTP proxy, so the request to the
        // short-link host reaches it without a real lookup.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, server.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            Forward.to(app, "http://m.tb.cn/h.AbC");
        } finally {
            // Restored in finally so later code does not send requests to a stopped server.
            ProxySelector.setDefault(saved);
            server.stop(0);
        }
        // Exactly one request was made, for the short link's host and path, and it was finished
        // before Forward.to returned.
        assertEquals(Collections.singletonList("m.tb.cn/h.AbC"), asked);
        Intent shortLink = shadowApp.getNextStartedActivity();
        assertEquals(WINDVANE_ACTION, shortLink.getAction());
        assertEquals("https://m.shop.example/item?id=9", shortLink.getStringExtra("URL"));

        // a bare path opens on the home page
        Forward.to(app, "/pages/index?x=1");
        // The bare path is URL-encoded into a page parameter on the home URL: /pages/index?x=1
        // becomes %2Fpages%2Findex%3Fx%3D1.
        assertEquals("https://m.shop.example?_ariver_appid=YOUR_APP_ID&_mp_code=tb&page=%2Fpages%2Findex%3Fx%3D1",
                shadowApp.getNextStartedActivity().getStringExtra("URL"));
        // Only that one activity was started for the bare path.
        assertNull(shadowApp.getNextStartedActivity());
    }
}
