/*
 * Publishes a config group before the jobs run, then registers listeners on ConfigService and
 * reads what reaches them through blocking queues: a value fetched earlier arrives on
 * registration, a new key arrives with a group update, and a change to one key reaches only that
 * key's listener. A delivery that must not happen is checked with a 300 ms poll that has to come
 * back null, while expected ones get up to 2 s.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.service.ConfigService;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.server.OrangeServer;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * OrangeJob, run as MainApplication registers it, leaves remote config serving as the
 * ConfigService: a value reaches the listener of its key when it arrives and when it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class OrangeJobTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
        MMKV.initialize(app);
    }

    /**
     * Pairs each key with the value after it; an odd count throws at the missing value.
     */
    private static Map<String, String> configs(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void configServiceHandsRemoteValuesToTheirListenersOnlyWhenTheyChange() throws Exception {
        // Published before OrangeJob starts, so the value has already been fetched when the
        // listener registers.
        OrangeServer.publish("mmc_config", configs("nav_uri_config_v2", "{\"v\":1}"));
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                OrangeJob.class, ProcessSelector.Process.ALL);

        ConfigService configService = ServiceManager.get(ConfigService.class);
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        // the value fetched before the listener came is handed over at once
        configService.registConfigChangeListener("nav_uri_config_v2", data -> heard.add(data.getData()));
        assertEquals("{\"v\":1}", heard.poll(2, TimeUnit.SECONDS));

        // a group update reaches each key's listener without waiting for a retry
        BlockingQueue<String> other = new LinkedBlockingQueue<>();
        configService.registConfigChangeListener("nav_uri_page_permission_config", data -> other.add(data.getData()));
        // Republished with nav_uri_config_v2 unchanged, so only the new key's listener hears this
        // update.
        OrangeServer.publish("mmc_config", configs("nav_uri_config_v2", "{\"v\":1}",
                "nav_uri_page_permission_config", "[]"));
        assertEquals("[]", other.poll(2, TimeUnit.SECONDS));
        // the unchanged key stays quiet
        assertNull(heard.poll(300, TimeUnit.MILLISECONDS));

        // put changes one key of the group: its listener hears v2, the other stays silent, and
        // OrangeConfig returns the new value.
        OrangeServer.put("mmc_config", "nav_uri_config_v2", "{\"v\":2}");
        assertEquals("{\"v\":2}", heard.poll(2, TimeUnit.SECONDS));
        assertNull(other.poll(300, TimeUnit.MILLISECONDS));
        assertEquals("{\"v\":2}", OrangeConfig.getInstance().getConfig("mmc_config", "nav_uri_config_v2", null));
    }
}
