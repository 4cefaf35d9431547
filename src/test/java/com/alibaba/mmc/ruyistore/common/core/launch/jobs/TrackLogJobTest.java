/*
 * Runs TrackLogJob and follows a log from a web page call through the WindVane bridge into the log
 * database, then on to a local LogServer that can refuse or accept each log store. It also covers
 * crash tracking, the disk cleanup rules and the device SN. setUp fakes the device properties and
 * disk stats and resets the server before each test. tearDown drops the UploadConfig instance, so
 * one test's thresholds don't reach the next. Uploads run asynchronously, so the tests poll with
 * waitFor, nudge the uploader with uploadPass, and reduce each bridge answer to its status with
 * call().
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.WVWebView;

import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.aliyun.sls.server.LogServer;
import com.tmall.ighw.devicesn.DeviceSnOffer;
import com.tmall.ighw.tracklog.TrackLogManager;
import com.tmall.ighw.tracklog.channel.sls.SLSLogUpload;
import com.tmall.ighw.tracklog.config.UploadConfig;
import com.tmall.ighw.tracklog.crashhandler.TrackLogCrashHandler;
import com.tmall.ighw.tracklog.db.LogDBManager;
import com.tmall.ighw.tracklog.env.GlobalData;
import com.tmall.ighw.tracklog.log.LogItem;
import com.tmall.ighw.tracklog.upload.UploadLogFromDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * TrackLogJob, run as MainApplication registers it: pages log through TrackLogJsPlugin, which
 * WindVane finds through the declared bridge service; logs go to SQLite and then to the log
 * server; crashes become track points; the cleanup follows UploadConfig; DeviceSnOffer gives the
 * SN the logs carry.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackLogJobTest {
    /** The handler installed before the track log starts (kept across tests: the track log starts once per JVM). */
    static final class Previous implements Thread.UncaughtExceptionHandler {
        /**
         * Written by whichever thread delivers the crash and read by the test thread, hence
         * volatile.
         */
        volatile Throwable last;

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            last = e;
        }
    }

    private static final Previous PREVIOUS = new Previous();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // DeviceSnOffer builds the SN from these three properties: the MD5 of manufacturer, model
        // and serial joined, as the SN test recomputes.
        ShadowSystemProperties.override("ro.product.manufacturer", "SUNMI");
        ShadowSystemProperties.override("ro.product.model", "T2");
        ShadowSystemProperties.override("ro.serialno", "T2SN0042");
        // 40 GB of which 20 GB free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10_000_000, 5_000_000, 5_000_000);
        // PREVIOUS is installed as the default handler only while the crash handler is still off.
        // That way the crash handler, once started, finds PREVIOUS as the handler to pass crashes
        // on to.
        if (TrackLogCrashHandler.getInstance().isTurnOff()) {
            Thread.setDefaultUncaughtExceptionHandler(PREVIOUS);
        }
        // Clears the server's stored logs and refusals, so the counts below start at zero.
        LogServer.reset();
    }

    @After
    public void tearDown() {
        // Tests change the DiskClean thresholds in place; dropping the instance keeps those
        // changes out of later tests.
        UploadConfig.setInstance(null);
    }

    @Test
    public void pageLogsGoToTheDatabaseThenTheServerWhichMayRefuseThem_andCrashesAreTracked() throws Exception {
        InitEngineTestSupport.runKeyJobs(app, TrackLogJob.class);
        Context context = GlobalData.getInstance().getContext();
        // Points uploads at the local server's endpoint. commit writes synchronously, so the value
        // is in place before the first pass.
        context.getSharedPreferences(SLSLogUpload.PREFS, 0).edit()
                .putString(SLSLogUpload.KEY_ENDPOINT, LogServer.endpoint()).commit();
        // The server starts by refusing the "log" store, so the first pass shows that refused logs
        // stay in the database.
        LogServer.refuse("log", "Unauthorized");
        WVWebView page = new WVWebView(Robolectric.buildActivity(Activity.class).setup().get());

        List<String> levels = Arrays.asList("v", "d", "i", "w", "e");
        for (String level : levels) {
            // Each level from v to e is accepted and becomes one database row.
            assertEquals("HY_SUCCESS", call(page, "TrackLogJsPlugin", "log",
                    "{\"level\":\"" + level + "\",\"module\":\"shelf\",\"subpoint\":\"scan\",\"eventid\":7,\"content\":\"at " + level + "\"}"));
        }
        // trackFail uses TrackLogJsPlugin2 and ends up in the server's "web" store with level
        // "fail", keeping its traceid and storeid.
        assertEquals("HY_SUCCESS", call(page, "TrackLogJsPlugin2", "trackFail",
                "{\"module\":\"pay\",\"subpoint\":\"qr\",\"eventid\":3,\"traceid\":\"t-1\",\"storeid\":\"s9\",\"args\":[\"timeout\"]}"));
        // Params that aren't JSON answer HY_FAILED and store nothing.
        assertEquals("HY_FAILED", call(page, "TrackLogJsPlugin", "log", "not json"));

        // saveLogNow asks for the pending logs to be written. The write happens asynchronously, so
        // the row count is polled.
        TrackLogManager.getInstance().saveLogNow();
        LogDBManager db = new LogDBManager(context, "nlog_db");
        // Only the five level logs land in nlog_db; the trackFail entry is not among these rows.
        waitFor(() -> db.countInDB() == 5);
        List<String> stored = new ArrayList<>();
        for (LogItem item : db.queryLogsFromDB(0)) {
            // Rows come back in insertion order, and args are stored as a list, so content "at v"
            // reads as [at v].
            stored.add(item.getCommon(LogItem.KEY_LEVEL) + ":" + item.getArgs());
        }
        assertEquals(Arrays.asList("v:[at v]", "d:[at d]", "i:[at i]", "w:[at w]", "e:[at e]"), stored);

        // refused: the logs stay in the database for the next pass
        waitFor(() -> uploadPass(() -> LogServer.refusals("log") >= 1));
        assertEquals(5, db.countInDB());
        assertTrue(LogServer.logs("log").isEmpty());

        LogServer.accept("log");
        // Once the store accepts, the same five rows are uploaded and then deleted from the
        // database.
        waitFor(() -> uploadPass(() -> LogServer.logs("log").size() == 5));
        waitFor(() -> db.countInDB() == 0);
        Map<String, String> first = LogServer.logs("log").get(0);
        assertEquals("v", first.get("level"));
        assertEquals("shelf", first.get("module"));
        assertEquals("[\"at v\"]", first.get("args"));
        // Each uploaded log carries the SN that DeviceSnOffer derived from the faked properties.
        assertEquals(DeviceSnOffer.getInstance().getDeviceSn(), first.get("devicesn"));

        // more logs than a page, all in one millisecond: each reaches the server
        List<LogItem> burst = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 150; i++) {
            // All 150 items share one timestamp, so paging by time must neither skip nor resend
            // rows. The 5 earlier logs plus these 150 make the 155 the server must end up holding.
            LogItem item = LogItem.create("i", "burst", "s", i, 0, null, null, null, new String[]{"n" + i});
            item.setTs(now);
            burst.add(item);
        }
        assertEquals(150, db.insert(burst));
        waitFor(() -> uploadPass(() -> db.countInDB() == 0));
        assertEquals(155, LogServer.logs("log").size());

        waitFor(() -> uploadPass(() -> LogServer.logs("web").size() == 1));
        Map<String, String> web = LogServer.logs("web").get(0);
        assertEquals("fail", web.get("level"));
        assertEquals("t-1", web.get("traceid"));
        assertEquals("s9", web.get("storeid"));
        assertEquals("[\"timeout\"]", web.get("args"));

        // a crash: tracked, then handed to the handler installed before
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // TrackLogJob made the crash handler the default. Calling it directly simulates a crash
        // without ending the test thread.
        assertSame(TrackLogCrashHandler.getInstance(), handler);
        RuntimeException crash = new IllegalStateException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);
        // The crash is passed on, as the same object, to PREVIOUS, the handler captured when
        // tracking started.
        assertSame(crash, PREVIOUS.last);
        // The crash is logged to the "track" store with level exception and subpoint
        // uncaughtexception. Its args hold the exception's class and message.
        waitFor(() -> uploadPass(() -> {
            for (Map<String, String> log : LogServer.logs("track")) {
                if ("exception".equals(log.get("level")) && "uncaughtexception".equals(log.get("subpoint"))
                        && log.get("args").contains("IllegalStateException: boom")) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void cleanupDropsExpiredLogsAndAllLogsWhenTheDiskRunsLow() throws Exception {
        // Built directly without running TrackLogJob, so only the database and UploadConfig's
        // defaults are involved.
        UploadLogFromDB uploader = new UploadLogFromDB(app);
        LogDBManager db = new LogDBManager(app, "nlog_db");
        long hour = 60 * 60 * 1000L;
        // Three rows, aged 50, 47 and 1 hours.
        insert(db, 50 * hour, 47 * hour, hour);

        uploader.checkLogClean(); // 48 h by default, 20 GB free of 1.5 GB needed
        // With the 48-hour default, only the 50-hour row is dropped, leaving 2.
        assertEquals(2, db.countInDB());

        UploadConfig.DiskClean clean = UploadConfig.getInstance().getDiskClean();
        // expiredTime is counted in hours: 2 drops the 47-hour row and keeps the 1-hour one.
        clean.expiredTime = 2;
        uploader.checkLogClean();
        assertEquals(1, db.countInDB());

        // Needing 30,000 MB left is more than the 20 GB free, so every row goes, whatever its age.
        clean.diskLeftSizeThreshold = 30_000; // MB
        uploader.checkLogClean();
        assertEquals(0, db.countInDB());

        insert(db, hour);
        clean.diskLeftSizeThreshold = 0; // the used share (0.5) counts instead
        uploader.checkLogClean();
        assertEquals(1, db.countInDB());
        // A used-share threshold of 0.4 is below the disk's 0.5, so the remaining row goes as
        // well.
        clean.diskUsedThreshold = 0.4f;
        uploader.checkLogClean();
        assertEquals(0, db.countInDB());
    }

    @Test
    public void deviceSnOfferAnswersTheSerialAndTheSnMadeFromIt() throws Exception {
        InitEngineTestSupport.runKeyJobs(app, TrackLogJob.class);
        DeviceSnOffer offer = DeviceSnOffer.getInstance();

        assertEquals("T2SN0042", offer.getSerialno());
        // Recomputes the SN as the lowercase MD5 of manufacturer, model and serial. %032x keeps
        // leading zeros to 32 hex digits.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest("SUNMIT2T2SN0042".getBytes("UTF-8"))));
        assertEquals(md5, offer.getDeviceSn());
        // GlobalData holds the same SN that uploaded logs carry.
        assertEquals(md5, GlobalData.getInstance().getDeviceSN());
        assertEquals("T2", offer.getDeviceModel());
    }

    /**
     * Inserts one row per age, each timestamped that many milliseconds before now, and checks that
     * every row was written.
     */
    private static void insert(LogDBManager db, long... ages) {
        List<LogItem> items = new ArrayList<>();
        for (long age : ages) {
            LogItem item = LogItem.create("i", "m", "s", 0, 0, null, null, null, new String[]{"x"});
            item.setTs(System.currentTimeMillis() - age);
            items.add(item);
        }
        assertEquals(items.size(), db.insert(items));
    }

    /**
     * Sends one bridge call and reduces its first answer to HY_SUCCESS, HY_FAILED or the raw text.
     * The result is null if no callback ran during the call.
     */
    private static String call(WVWebView page, String plugin, String action, String params) {
        String[] answer = new String[1];
        WVJsBridge.getInstance().callMethod(WVJsBridge.parseRequest(page, "hybrid://" + plugin + ":1/" + action + "?" + params),
                result -> answer[0] = result, result -> {
                    if (answer[0] == null) { // the first answer; the bridge adds HY_NO_HANDLER when execute says false
                        answer[0] = result;
                    }
                });
        return answer[0] == null ? null : answer[0].contains("HY_SUCCESS") ? "HY_SUCCESS"
                : answer[0].contains("HY_FAILED") ? "HY_FAILED" : answer[0];
    }

    /** Asks for an upload pass now (a pass that runs already ends with the next period). */
    private static boolean uploadPass(Callable<Boolean> done) throws Exception {
        // triggerUpload only asks for a pass. The condition is read right away, and waitFor
        // repeats both until it holds.
        TrackLogManager.getInstance().triggerUpload();
        return done.call();
    }

    /**
     * Polls every 100 ms and fails with "timed out" once 10 seconds have passed.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }
}
