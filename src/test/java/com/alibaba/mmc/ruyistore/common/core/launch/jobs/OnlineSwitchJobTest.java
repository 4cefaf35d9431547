/*
 * Runs OnlineSwitchJob with AppKeyJob and OrangeJob, publishes a switch group through OrangeServer
 * and waits for OnlineSwitch to show it. The first test seeds the storage file before the jobs
 * run, to see a stored value answer at once and then be replaced by the published group, in memory
 * and in storage. The second publishes values wrapped in gray rules (device ids, a percentage,
 * brand and os lists joined by and or or) and checks which ones this device keeps.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.taobao.orange.server.OrangeServer;
import com.ut.device.UTDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * OnlineSwitchJob, run as MainApplication registers it, makes OnlineSwitch answer from its storage
 * at once and from remote config once the switch group arrives, gray rules applied.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSwitchJobTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
    }

    /**
     * The switch job runs with the app key and remote config jobs it reads from.
     */
    private void runJobs() throws Exception {
        InitEngineTestSupport.runKeyJobs(app, OnlineSwitchJob.class, ProcessSelector.Process.ALL,
                AppKeyJob.class, ProcessSelector.Process.ALL, OrangeJob.class, ProcessSelector.Process.ALL);
    }

    /**
     * Polls up to 200 times at 10 ms until the value equals expected; String.valueOf turns null
     * into "null" on both sides, so a null expectation works too. The last value is returned
     * either way, so a timeout shows up in the caller's assertion.
     */
    private static String awaitValue(String key, String expected) throws InterruptedException {
        for (int i = 0; i < 200 && !String.valueOf(expected).equals(String.valueOf(OnlineSwitch.check(key).getValue())); i++) {
            Thread.sleep(10);
        }
        return OnlineSwitch.check(key).getValue();
    }

    @Test
    public void switchesAnswerFromStorageThenFromRemoteConfig() throws Exception {
        // Seeded before the jobs run, so the value is in storage when OnlineSwitch starts
        // answering.
        app.getSharedPreferences("online_switch_storage", Context.MODE_PRIVATE).edit()
                .putString("tinyui_web_host", "https://saved.example").commit();
        runJobs();

        assertEquals("https://saved.example", OnlineSwitch.check("tinyui_web_host").getValue());
        // ifEmpty runs its supplier only when the key has no value and commit returns what it
        // gave, so "ran" here means the key is unset and null later means it is set.
        assertEquals("ran", OnlineSwitch.check("CLOSE_LST_WVJSMONITOR").ifEmpty(() -> "ran").commit());

        Map<String, String> group = new HashMap<>();
        group.put("CLOSE_LST_WVJSMONITOR", "true");
        // The group holds only CLOSE_LST_WVJSMONITOR, so the stored tinyui_web_host is absent from
        // it.
        OrangeServer.publish(OnlineSwitchJob.ORANGE_GROUP, group);

        assertEquals("true", awaitValue("CLOSE_LST_WVJSMONITOR", "true"));
        assertNull(OnlineSwitch.check("CLOSE_LST_WVJSMONITOR").ifEmpty(() -> "ran").commit());
        // a key dropped from the group is gone, from memory and from storage
        assertNull(OnlineSwitch.check("tinyui_web_host").getValue());
        assertEquals("true", app.getSharedPreferences("online_switch_storage", Context.MODE_PRIVATE)
                .getString("CLOSE_LST_WVJSMONITOR", null));
    }

    @Test
    public void grayRulesPickTheValueForThisDevice() throws Exception {
        runJobs();
        String did = UTDevice.getUtdid(app);
        String os = String.valueOf(Build.VERSION.SDK_INT);
        Map<String, String> group = new HashMap<>();
        group.put("plain", "raw text");
        // Expected results: a listed device id, given here in upper case, keeps the value even
        // with gray 0; an unlisted id gives null; gray 100 keeps it and 0 drops it; a non-numeric
        // gray keeps it; brand and os need one match with op or but both without it.
        group.put("by_did", "{\"value\":\"on\",\"did\":[\"" + did.toUpperCase() + "\"],\"gray\":\"0\"}");
        group.put("other_did", "{\"value\":\"on\",\"did\":[\"someone-else\"]}");
        group.put("gray_all", "{\"value\":\"on\",\"gray\":\"100\"}");
        group.put("gray_none", "{\"value\":\"on\",\"gray\":\"0\"}");
        group.put("gray_bad", "{\"value\":\"on\",\"gray\":\"half\"}");
        group.put("brand_or_os", "{\"value\":\"on\",\"brand\":[\"no-such-brand\"],\"os\":[\"" + os + "\"],\"op\":\"or\"}");
        group.put("brand_and_os", "{\"value\":\"on\",\"brand\":[\"no-such-brand\"],\"os\":[\"" + os + "\"]}");
        OrangeServer.publish(OnlineSwitchJob.ORANGE_GROUP, group);

        // Only the first key is awaited; the others arrive in the same group, so they are checked
        // right away.
        assertEquals("raw text", awaitValue("plain", "raw text"));
        assertEquals("on", OnlineSwitch.check("by_did").getValue());
        assertNull(OnlineSwitch.check("other_did").getValue());
        assertEquals("on", OnlineSwitch.check("gray_all").getValue());
        assertNull(OnlineSwitch.check("gray_none").getValue());
        assertEquals("on", OnlineSwitch.check("gray_bad").getValue());
        assertEquals("on", OnlineSwitch.check("brand_or_os").getValue());
        assertNull(OnlineSwitch.check("brand_and_os").getValue());
    }
}
