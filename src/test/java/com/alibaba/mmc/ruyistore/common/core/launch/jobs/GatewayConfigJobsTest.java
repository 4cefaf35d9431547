/*
 * Each test registers a canned gateway answer or failure with MtopGateway. It then runs AppKeyJob,
 * AppConfigJob and MTOPJob ahead of the job under test, and polls KV storage for what that job
 * wrote. The jobs finish asynchronously, so waitFor loops until a condition holds or 30 seconds
 * pass. setUp resets the gateway and removes every KV key the tests check, so writes from an
 * earlier test can't satisfy a later wait.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.mmc.ruyistore.ruyi.config.TabPlanData;
import com.alibaba.wireless.lst.common.kv.KVPreferences;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.tencent.mmkv.MMKV;
import com.tmall.campus.ad.config.KVAdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import mtopsdk.gateway.MtopGateway;

/**
 * RoleTabJob and AldJob, run through InitEngine after the MTOP client is set up: each asks the
 * gateway for its remote config and keeps the answer in KV storage for the screens to read.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayConfigJobsTest {
    /**
     * API names the jobs call. MtopGateway matches registered answers and recorded calls by these
     * names.
     */
    private static final String TAB_API = "mtop.tmall.campus.guide.delivering.recall.general.data.query";
    private static final String AD_API = "mtop.tmall.kangaroo.core.service.route.FixResPageRecommend";
    /**
     * Icon URI used for both the mute and active icon of every tab in the canned plans.
     */
    private static final String ICON = "android.resource://com.alibaba.mmc.ruyistore/drawable/home_normal";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
        MMKV.initialize(app);
        MtopGateway.reset();
        // KVPreferences keeps its store from the first test of this JVM on
        for (String key : new String[]{"plan_tab", KVAdConfig.ENABLE_DISPLAY_ADVERTISEMENT, KVAdConfig.SHOW_SPLASH_DAYCOUNTS,
                KVAdConfig.ADVERTISEMENT_APP_ID, KVAdConfig.ADVERTISEMENT_SPLASH_ID,
                KVAdConfig.ADVERTISEMENT_HOT_INTERVAL, KVAdConfig.ENABLE_HOT_LAUNCH}) {
            KVPreferences.INSTANCE.remove(key);
        }
    }

    /**
     * Sets up the MTOP client chain ahead of the job under test, in the same order for every test.
     */
    private void run(Class<? extends IJob> job) throws Exception {
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                AppConfigJob.class, ProcessSelector.Process.ALL, MTOPJob.class, ProcessSelector.Process.ALL, job);
    }

    private static String tab(String id, String name) {
        return "{\"uniqueId\":\"" + id + "\",\"name\":\"" + name + "\",\"muteIcon\":\"" + ICON
                + "\",\"activeIcon\":\"" + ICON + "\",\"link\":\"https://store.example/" + id + "\",\"isEnable\":\"true\"}";
    }

    @Test
    public void roleTabJobStoresThePlanTheGatewayAnswers() throws Exception {
        // Two store tabs and one channel tab, inside the planData of the first resourceFrameList
        // entry.
        MtopGateway.register(TAB_API, call -> MtopGateway.Reply.success("{\"resourceFrameList\":[{\"planData\":{"
                + "\"tabsForStore\":[" + tab("Home_S", "首页") + "," + tab("Mine_S", "我的") + "],"
                + "\"tabsForChannel\":[" + tab("Home_C", "首页") + "]}}]}"));
        run(RoleTabJob.class);

        // The job stores the plan as a JSON string under plan_tab. Parsing it back checks that
        // uniqueId becomes the tag, name becomes the text and link becomes the H5 URL.
        waitFor(() -> KVPreferences.INSTANCE.containsKey("plan_tab"));
        TabPlanData plan = JSON.parseObject(KVPreferences.get("plan_tab", ""), TabPlanData.class);
        assertEquals("Home_S", plan.getTabsForStore().get(0).getTag());
        assertEquals("我的", plan.getTabsForStore().get(1).getText());
        assertEquals("https://store.example/Home_C", plan.getTabsForChannel().get(0).getH5Url());
        // the release environment's resource
        assertEquals("92", MtopGateway.calls(TAB_API).get(0).data().getString("resourceId"));
    }

    @Test
    public void roleTabJobKeepsTheDefaultsWhenTheGatewayAnswersAnError() throws Exception {
        MtopGateway.fail(TAB_API, "FAIL_BIZ_NO_PLAN", "无配置");
        run(RoleTabJob.class);
        // Waiting for the single call shows the job ran. The extra 300 ms gives a late write time
        // to appear before the check that none was made.
        waitFor(() -> MtopGateway.calls(TAB_API).size() == 1);
        Thread.sleep(300);
        assertFalse(KVPreferences.INSTANCE.containsKey("plan_tab"));

        // an answer without a plan leaves an empty one, which the screens read as no plan
        MtopGateway.reply(TAB_API, "{\"resourceFrameList\":[]}");
        // The reply now registered for the same API answers this second run.
        run(RoleTabJob.class);
        waitFor(() -> KVPreferences.INSTANCE.containsKey("plan_tab"));
        // The default "none" would come back if the key were absent, so an empty string shows the
        // key was written empty.
        assertEquals("", KVPreferences.get("plan_tab", "none"));
    }

    @Test
    public void aldJobStoresTheAdConfigTheGatewayAnswers() throws Exception {
        // One Android ad entry under advertise-code-ubix. Its string fields become typed KV
        // values: enableDisplay "true" becomes true, daycounts "3" becomes 3 and hotInterval "300"
        // becomes 300.
        MtopGateway.reply(AD_API, "{\"resultValue\":{\"data\":{\"advertise-config-code\":{\"moduleName\":\"ad\","
                + "\"advertise-code-ubix\":{\"data\":[{\"android\":[{\"enableDisplay\":\"true\",\"daycounts\":\"3\","
                + "\"appId\":\"app-1\",\"splashId\":\"splash-1\",\"hotInterval\":\"300\",\"enableHotLaunch\":\"false\"}]}]}}},"
                + "\"allModules\":[\"ad\"]},\"traceId\":\"t1\"}");
        run(AldJob.class);

        // Waits on one key, then reads all six keys the entry maps to.
        waitFor(() -> KVPreferences.INSTANCE.containsKey(KVAdConfig.ENABLE_HOT_LAUNCH));
        assertTrue(KVPreferences.get(KVAdConfig.ENABLE_DISPLAY_ADVERTISEMENT, false));
        assertEquals(3, (int) KVPreferences.get(KVAdConfig.SHOW_SPLASH_DAYCOUNTS, 0));
        assertEquals("app-1", KVPreferences.get(KVAdConfig.ADVERTISEMENT_APP_ID, ""));
        assertEquals("splash-1", KVPreferences.get(KVAdConfig.ADVERTISEMENT_SPLASH_ID, ""));
        assertEquals(300, (int) KVPreferences.get(KVAdConfig.ADVERTISEMENT_HOT_INTERVAL, 0));
        // enableHotLaunch "false" is stored as false. The default of true passed here would show
        // through if the key were missing.
        assertFalse(KVPreferences.get(KVAdConfig.ENABLE_HOT_LAUNCH, true));
        // the release environment's page
        assertEquals("961001", MtopGateway.calls(AD_API).get(0).data().getString("pageId"));
    }

    /**
     * Polls every 20 ms and lets any exception from the condition propagate. After 30 seconds the
     * assertion fails with "timed out".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
