/*
 * Tests for the common and platform libraries, run under Robolectric against the test's
 * application. Tests that need app state first run the launch jobs they depend on through
 * InitEngineTestSupport.runKeyJobs. They then check the results through the libraries' own
 * singletons: MotuCrashReporter, the UT default tracker, CacheDispatch and AliAppConfig. The
 * template test reaches the CDN downloader's methods by reflection. It also serves encrypted
 * content from a local CdnServer, so each download path can be driven from a prepared input map.
 */
package com.alibaba.wireless.lst.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.mmc.ruyistore.common.core.launch.jobs.ApmMonitorJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppConfigJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppKeyJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.IconFontJob;
import com.alibaba.wireless.lst.common.rx.ProgressObject;
import com.alibaba.wireless.lst.common.rx.ProgressSubscriber;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.common.widgets.dialog.LstProgressDialog;
import com.alibaba.wireless.lst.common.widgets.feature.IconicsDrawableFeature;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.monitor.ut.IUTTracker;
import com.alibaba.wireless.lst.platform.monitor.ut.UT;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.mikepenz.iconics.IconicsDrawable;
import com.alipay.android.app.cctemplate.api.ITplProvider;
import com.alipay.android.app.cctemplate.api.ITplTransport;
import com.alipay.android.app.cctemplate.model.Template;
import com.alipay.android.app.cctemplate.storage.TemplateStorage;
import com.alipay.android.app.cctemplate.utils.DrmUtil;
import com.alipay.android.app.cctemplate.utils.MD5;
import com.alipay.android.app.cdn.server.CdnServer;
import com.alipay.android.app.safepaylog.api.LogItem;
import com.taobao.cache.CacheDispatch;
import com.tencent.mmkv.MMKV;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import rx.Observable;

/**
 * Parts of the common and platform libraries: the icon drawables that views build from their XML
 * attributes with the font IconFontJob registers, the crash reporter that ApmMonitorJob starts,
 * UT's control events, the progress subscriber, the progress dialog, the tiered cache and the pay
 * templates' CDN download and storage.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftoverPartsTest {
    /**
     * The Robolectric application, used as the context for jobs, caches, dialogs and template
     * storage.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void iconAttributesBuildADrawableOfTheRegisteredFont() throws Exception {
        // The feature looks the icon name up in the font this job registers, so the job has to run
        // before the drawable is built.
        InitEngineTestSupport.runKeyJobs(app, IconFontJob.class);
        // These are the attributes an icon view's layout would carry: the icon name, a hex colour
        // and a size in px.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.mikepenz.iconics.view.R.attr.iiv_icon, "lst_close")
                .addAttribute(com.mikepenz.iconics.view.R.attr.iiv_color, "#ff0000")
                .addAttribute(com.mikepenz.iconics.view.R.attr.iiv_size, "30px")
                .build();
        IconicsDrawable icon = new IconicsDrawableFeature().get(app, attrs);
        // The name "lst_close" resolves to this character of the registered font.
        assertEquals('\ue611', icon.getIcon().getCharacter());
        // "#ff0000" parses to opaque red, which equals Color.RED.
        assertEquals(Color.RED, icon.getColor());
        // The size is given in px, so 30px becomes an intrinsic width of exactly 30.
        assertEquals(30, icon.getIntrinsicWidth());

        // With no icon attribute, get returns null instead of an empty drawable; a null attribute
        // set also gives null.
        assertNull(new IconicsDrawableFeature().get(app, Robolectric.buildAttributeSet().build()));
        assertNull(new IconicsDrawableFeature().get(app, null));
    }

    @Test
    public void apmMonitorJobStartsTheCrashReporterForThisApp() throws Exception {
        // AppInfo and MMKV are set up before the jobs run.
        AppInfo.INSTANCE.init(app);
        MMKV.initialize(app);
        // ApmMonitorJob is listed after AppKeyJob and AppConfigJob, whose AliAppConfig the
        // assertions below read back.
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                AppConfigJob.class, ProcessSelector.Process.ALL, ApmMonitorJob.class);
        MotuCrashReporter reporter = MotuCrashReporter.getInstance();
        assertTrue(reporter.isEnabled());
        String appKey = AliAppConfig.get().getAppKey();
        // The app id is the app key plus "@android", so a key of "12345" gives "12345@android".
        assertEquals(appKey + "@android", reporter.getAppId());
        assertEquals(appKey, reporter.getAppKey());
        // The reporter's channel is the TTID that AliAppConfig gives for this app.
        assertEquals(AliAppConfig.get().getTTID(app), reporter.getChannel());
        assertTrue(reporter.getConfigure().enableDeduplication);
    }

    @Test
    public void controlEventsNameTheTopPageAndTheWholeSpmPath() {
        // A null parent makes this tracker the top of the chain, and its name becomes the hit's
        // PAGE.
        IUTTracker page = tracker("Page_Home", "a21", null);
        IUTTracker control = tracker("Buy", "d3", tracker("Shelf", "c2", page));
        // ctrlEvent walks the parent chain to the top. It joins the spm parts from the top down
        // with dots: a21, c2, d3 gives "a21.c2.d3".
        UT.ctrlEvent(control);
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        // The last sent hit is the one this control event produced.
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("Page_Home", hit.get("PAGE"));
        assertEquals("a21.c2.d3", hit.get("spm"));
    }

    /**
     * Builds a tracker from fixed values; a null parent marks the root of a chain.
     */
    private static IUTTracker tracker(final String name, final String spm, final IUTTracker parent) {
        return new IUTTracker() {
            @Override
            public String getTrackerName() {
                return name;
            }

            @Override
            public String getSpm() {
                return spm;
            }

            @Override
            public IUTTracker getParentTracker() {
                return parent;
            }
        };
    }

    @Test
    public void progressStepsWithoutAResultReportProgress() {
        final List<String> seen = new ArrayList<>();
        // The first item carries no result and progress 40; the second carries "done" at 100.
        Observable.just(new ProgressObject<String>(null, 40), new ProgressObject<>("done", 100))
                .subscribe(new ProgressSubscriber<String>() {
                    @Override
                    public void onResult(String result) {
                        seen.add(result);
                    }

                    @Override
                    public void onProgress(int progress) {
                        seen.add("p" + progress);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
        // The item without a result goes only to onProgress, as "p40". The item with a result goes
        // only to onResult, so no "p100" appears.
        assertEquals("[p40, done]", seen.toString());
    }

    @Test
    public void theProgressDialogStaysUpOnBackAndOutsideTouches() {
        // The dialog needs a set-up activity as its owner window.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The TextView is the view handed to the dialog.
        LstProgressDialog dialog = new LstProgressDialog(page, new TextView(page));
        dialog.show();
        // Neither back press nor the back key may close the dialog. onKeyDown returns true, which
        // means it takes the key itself.
        dialog.onBackPressed();
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.isShowing());
        // The window is drawn at 0.9 alpha, compared within a tolerance of 0.001.
        assertEquals(0.9f, dialog.getWindow().getAttributes().alpha, 0.001f);
        // An explicit dismiss is what closes it.
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theCacheServesReadsAndPromotesOftenReadEntriesToTheStorehouse() {
        final List<Boolean> hits = new ArrayList<>();
        CacheDispatch.setContext(app);
        // The statistics callback gets one boolean per read: true for a hit, false for a miss.
        CacheDispatch.setStatistics(hits::add);
        // The write goes into the INHABITANTS_CACHE tier and returns true on success.
        assertTrue(CacheDispatch.write("feed", "k", "v1".getBytes(), CacheDispatch.INHABITANTS_CACHE));
        // hasCategorys has one entry per tier that holds the key; right after the write there is
        // one.
        assertArrayEquals(new int[]{0}, CacheDispatch.hasCategorys("feed", "k"));
        for (int i = 0; i < 20; i++) {
            // Twenty reads make the entry often read; afterwards hasCategorys lists a second tier,
            // the storehouse copy.
            assertEquals("v1", new String(CacheDispatch.read("feed", "k").mData));
        }
        assertArrayEquals(new int[]{0, 0}, CacheDispatch.hasCategorys("feed", "k"));
        // A key that was never written reads as null and is reported as a miss.
        assertNull(CacheDispatch.read("feed", "gone"));
        // The 20 hits plus the one miss give 21 reports. The last one, at index 20, is the miss.
        assertEquals(21, hits.size());
        assertFalse(hits.get(20));
    }

    @Test
    public void templatesComeFromTheCdnWhenTheyCheckOutAndFromTmsOtherwise() throws Exception {
        // The downloader's methods are reached through reflection, with setAccessible so they can
        // be invoked from here.
        Class<?> downloader = Class.forName("com.alipay.android.app.cctemplate.transport.TplCdnDownloader");
        Method secretOf = downloader.getMethod("getSecretFromTplHash", String.class);
        secretOf.setAccessible(true);
        Method fetch = downloader.getMethod("fetchTemplates", ITplTransport.class, Map.class, Map.class);
        fetch.setAccessible(true);
        byte[] raw = "{\"body\":\"pay\"}".getBytes("UTF-8");
        // The 32-character MD5 of the raw bytes serves as the template's tplHash.
        String hash = MD5.encryptMd5_32_byte(raw);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The AES key comes from the downloader's own derivation from the hash, so the bytes are
        // encrypted with the key fetchTemplates will use to decrypt them.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec((byte[]) secretOf.invoke(null, hash), "AES"));
        // The local CDN server stores the encrypted bytes under this path and returns the URL they
        // are served from.
        String url = CdnServer.get().put("/tpl/confirm", cipher.doFinal(raw));

        Map<String, String> wanted = new HashMap<>();
        // For "pay@confirm", the url and the hash both match the served content, so it downloads
        // from the CDN.
        wanted.put("pay@confirm", "{\"tplId\":\"pay@confirm\",\"tplVersion\":\"3\",\"tplUrl\":\"" + url + "\",\"tplHash\":\"" + hash + "\"}");
        // For "pay@tampered", the url is the same but the hash is of a single zero byte, so the
        // CDN attempt fails and it falls back to TMS.
        wanted.put("pay@tampered", "{\"tplUrl\":\"" + url + "\",\"tplHash\":\"" + MD5.encryptMd5_32_byte(new byte[1]) + "\"}");
        // "pay@plain" has no url at all, so it goes straight to TMS.
        wanted.put("pay@plain", "{}");
        // Each id gets a TemplateInfo in which fetchTemplates records where the template came
        // from.
        Map<String, LogItem.TemplateInfo> infos = new HashMap<>();
        for (String id : wanted.keySet()) {
            infos.put(id, new LogItem.TemplateInfo());
        }
        final List<String> fromTms = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<String> got = (List<String>) fetch.invoke(null, (ITplTransport) pairs -> {
            fromTms.addAll(pairs.keySet());
            Collections.sort(fromTms);
            return new ArrayList<>(Collections.singletonList("tms"));
        }, wanted, infos);

        // Only the two ids that the CDN did not serve reach the transport.
        assertEquals("[pay@plain, pay@tampered]", fromTms.toString());
        // The CDN template comes first in the result, followed by the transport's entries.
        assertEquals(2, got.size());
        JSONObject template = new JSONObject(got.get(0));
        // "data" holds the decrypted JSON. tag and name come from splitting the tplId
        // "pay@confirm" at '@'.
        assertEquals("{\"body\":\"pay\"}", template.getString("data"));
        assertEquals("pay", template.getString("tag"));
        assertEquals("confirm", template.getString("name"));
        assertEquals("3", template.getString("tplVersion"));
        assertEquals("tms", got.get(1));
        // Each source matches one path: a CDN success, a CDN failure followed by TMS, and TMS
        // only.
        assertEquals(LogItem.TemplateUpdateSource.CDN, infos.get("pay@confirm").getInnerUpdateSource());
        assertEquals(LogItem.TemplateUpdateSource.CDNFailedThenTMS, infos.get("pay@tampered").getInnerUpdateSource());
        assertEquals(LogItem.TemplateUpdateSource.TMS, infos.get("pay@plain").getInnerUpdateSource());
    }

    @Test
    public void storedTemplatesComeFromMemoryThenFilesAndGoWhenTheCdnIsDegraded() {
        // The provider supplies the context and resources that storage uses to reach the app's
        // files.
        TemplateStorage storage = new TemplateStorage(new ITplProvider() {
            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public Resources getResources() {
                return app.getResources();
            }
        });
        Template template = new Template();
        template.tplId = "pay@confirm";
        template.tplVersion = "3";
        template.data = "{\"a\":1}";
        DrmUtil.setSwitch("degrade_tpl_save_async", true);
        // A template with data is saved and the call returns true.
        assertTrue(storage.saveTemplate(template));
        template.data = "";
        // The same id with empty data is refused with false, and the stored copy stays, as the
        // next read shows.
        assertFalse(storage.saveTemplate(template));

        assertEquals("{\"a\":1}", storage.getTemplate("pay@confirm").data);
        // Dropping the in-memory copy makes the next getTemplate read the saved file, which still
        // carries version "3".
        assertTrue(storage.removeInMemTpl("pay@confirm"));
        assertEquals("3", storage.getTemplate("pay@confirm").tplVersion);

        // Once the "degrade_tpl_cdn" switch is on, getTemplate returns null even though the
        // template is saved.
        DrmUtil.setSwitch("degrade_tpl_cdn", true);
        assertNull(storage.getTemplate("pay@confirm"));
    }
}
