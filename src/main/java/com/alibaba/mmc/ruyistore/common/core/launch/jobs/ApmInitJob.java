/*
 * Sets up application performance monitoring at startup and copies selected APM reports into the
 * app's own tracker. onApplicationCreate initializes LstApm and the memory tracker. It then builds
 * the APM configuration with a page white list, a page black list and a switch-driven shadow flag,
 * may install MMCApmRestSender as the network sender, and applies fixed page thresholds. Four
 * seconds later it applies thresholds and page lists read from OrangeConfig. MMCApmRestSender
 * passes every report to its parent sender and, when collection is enabled, turns page-load and
 * startup reports into LstTracker events on an IO worker. A lazily created singleton holds the
 * memory-dump callback.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmc.ruyistore.ruyi.MainActivity;
import com.alibaba.mmc.ruyistore.ruyi.wv.WindvaneFragment;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.common.utils.Env;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.tinyui.container.TinyUIFragment;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.apm.monitor.LstApm;
import com.taobao.apm.monitor.memory.MemoryTracker;
import com.taobao.monitor.adapter.common.TBAPMConstants;
import com.taobao.monitor.adapter.network.TBRestSender;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.processor.launcher.PageCalculateThreshold;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.taobao.monitor.network.NetworkSenderProxy;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Scheduler;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class ApmInitJob {
    private static final String CONFIG_NAME = "mmc_apm_config";
    /**
     * Built on the first call to getDumpMemoryExtrasFunc and reused after that, so MemoryTracker
     * and any later caller get the same instance.
     */
    private Func0<String> mDumpMemoryExtrasFunc;

    /**
     * Created on the first call to get(); later calls return that same object.
     */
    private static ApmInitJob sApmInitJob;
    public static ApmInitJob get() {
        if (sApmInitJob == null) {
            sApmInitJob = new ApmInitJob();
        }
        return sApmInitJob;
    }

    public Func0<String> getDumpMemoryExtrasFunc() {
        if (mDumpMemoryExtrasFunc == null) {
            mDumpMemoryExtrasFunc = new Func0<String>() {
                @Override
                public String call() {
                    // Returns the EasyRxBus dump behind a "rxbusinfo: " label, ending with a
                    // newline.
                    String rxBusInfo = "rxbusinfo: " + EasyRxBus.dump() + "\n";
                    return rxBusInfo;
                }
            };
        }
        return mDumpMemoryExtrasFunc;
    }

    public void onApplicationCreate(Application applicaiton) {
        LstApm.init(applicaiton, applicaiton, false);
        MemoryTracker.install(applicaiton, getDumpMemoryExtrasFunc());
        DynamicConstants.needFragment = true;//支持fragment页面采集

        //页面白名单与黑名单
        List<String> pagewhite = new ArrayList<>();
        pagewhite.add("com.alibaba.mmc.ruyistore.ruyi.MainActivity");
        List<String> pageblack = new ArrayList<>();
        pageblack.add("com.alibaba.mmc.ruyistore.ruyi.start.SplashActivity");
        // An empty or missing switch value becomes "true", so shadow is on unless the switch holds
        // some other text; for example "false" or "1" turns it off.
        String switchValue = OnlineSwitch.check("enable_apm_shadow").getValue();
        if (TextUtils.isEmpty(switchValue)) {
            switchValue = "true";
        }
        // User nick and device id are passed empty and closeUserInfo is true, so no user identity
        // is given to the builder.
        new LstApm.Builder()
                .application(applicaiton)
                .appKey(Env.Companion.getEnv().getAppKey())
                .appVersion(AppInfo.INSTANCE.versionName())
                .channel(AppInfo.INSTANCE.getChannelCode(applicaiton))
                .userNick("")
                .ttid(AppInfo.INSTANCE.ttid())
                .deviceId("")
                .debug(false)
                .closeUserInfo(true)
                .whitePages(pagewhite)
                .blackPages(pageblack)
                .enableShadow("true".equals(switchValue))
                .create();
        // The ifEmpty callback is the only place MMCApmRestSender is installed; the lambda returns
        // null only because the callback must return a value, and commit() ends the check.
        OnlineSwitch.check("close_lst_apm_sender")
                .ifEmpty(() -> {
                    NetworkSenderProxy.instance().setSender(new MMCApmRestSender());
                    return null;
                })
                .commit();

        //config
        configApmFromLocal();
        // Local thresholds are set at once; the OrangeConfig values are read on the main thread
        // 4000 ms later and are set after them, for example for the same page key.
        new Handler(Looper.getMainLooper()).postDelayed(this::configApmFromOrange, 4000);
    }

    private void configApmFromLocal(){
        // Sets 0.7 as the visible-percent threshold for three pages, keyed by canonical class
        // name; the first exception prints its trace and skips any remaining setters.
        try {
            //添加页面上屏阈值规则
            PageCalculateThreshold.setPageVisiblePercent(
                    TinyUIFragment.class.getCanonicalName(), 0.7f);
            PageCalculateThreshold.setPageVisiblePercent(
                    MainActivity.class.getCanonicalName(), 0.7f);
            PageCalculateThreshold.setPageVisiblePercent(
                    WindvaneFragment.class.getCanonicalName(), 0.7f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configApmFromOrange(){
        try {
            //添加页面类型配置
            Map<String, String> configs = OrangeConfig.getInstance().getConfigs("mmc_apm_page_threshold");
            if (configs != null) {
                Set<String> keys = configs.keySet();
                if (keys != null) {
                    for (String key : keys) {
                        PageCalculateThreshold.setPageVisiblePercent(key, Float.parseFloat(configs.get(key)));
                    }
                }
            }
            // The canvas, specific and shadow keys of mmc_apm_page_list each hold comma-separated
            // page names that are not trimmed, so "A, B" adds "A" and " B". A missing or empty
            // value skips that list.
            String canvas = OrangeConfig.getInstance().getConfig("mmc_apm_page_list", "canvas", null);
            if (!TextUtils.isEmpty(canvas)) {
                String[] split = canvas.split(",");
                if (split != null) {
                    for (String item : split) {
                        PageList.addCanvasPage(item);
                    }
                }
            }
            String specific = OrangeConfig.getInstance().getConfig("mmc_apm_page_list", "specific", null);
            if (!TextUtils.isEmpty(specific)) {
                String[] split = specific.split(",");
                if (split != null) {
                    for (String item : split) {
                        PageList.addSpecificViewAreaPage(item);
                    }
                }
            }
            String shadow = OrangeConfig.getInstance().getConfig("mmc_apm_page_list", "shadow", null);
            if (!TextUtils.isEmpty(shadow)) {
                String[] split = shadow.split(",");
                if (split != null) {
                    for (String item : split) {
                        // Shadow pages are added with the flag true.
                        PageList.addShadowPage(item, true);
                    }
                }
            }
        } catch (Exception e) {
            TLog.loge("Launch.ApmJob","configApmFromOrange ", e);
        }
    }

    public static void init(){
    }

    /**
     * Sender that keeps the parent's behavior and adds a copy of page-load and startup data to
     * LstTracker; _nativePages is the fallback page-name list for page-load events.
     */
    static class MMCApmRestSender extends TBRestSender {
        List<String> _nativePages = Arrays.asList("MainActivity", "WindvaneFragment");
        /**
         * Set only once a non-empty nativePages config is read; while it stays null the config is
         * read again on every page-load report.
         */
        List<String> configNativePages;

        @Override
        public void send(String type, String value) {
            // The parent send always runs first. The extra tracking also needs needCollectAPMData,
            // which defaults to "true" when unset, and TBAPMConstants.needUpdateData.
            super.send(type, value);
            if("true".equals(OrangeConfig.getInstance().getConfig(CONFIG_NAME,  "needCollectAPMData", "true"))
            && TBAPMConstants.needUpdateData) {
                // Each report gets a new IO worker so parsing runs off the calling thread;
                // unsubscribing in finally releases the worker even when parsing throws.
                Scheduler.Worker worker = Schedulers.io().createWorker();
                worker.schedule(() -> {
                    try {
                        sendApmLog(type, value);
                    } catch (Exception e) {
                        TLog.loge("Launch.ApmJob","send... ", e);
                    } finally {
                        // gives the pooled thread back
                        worker.unsubscribe();
                    }
                });
            }
        }

        /**
         * value must be JSON with a value.properties object. A null argument, any missing level or
         * an empty interactiveDuration ends without sending, and malformed JSON throws into send's
         * catch.
         */
        private void sendApmLog(String type, String value){
            if (type == null || value == null) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(value);
            if (jsonObject == null) {
                return;
            }
            JSONObject valueObject = jsonObject.getJSONObject("value");
            if (valueObject == null) {
                return;
            }
            JSONObject properties = valueObject.getJSONObject("properties");
            if (properties == null) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            String interactiveDuration = properties.getString("interactiveDuration");
            if (TextUtils.isEmpty(interactiveDuration)) {
                return;
            }
            // type is matched by substring with pageLoad checked first, so a type containing both
            // words is handled as a page load.
            if (type.contains("pageLoad")) {
                String pageName = properties.getString("pageName");
                params.put("renderCost", nonNull(interactiveDuration));
                params.put("pageName", nonNull(properties.getString("pageName")));
                params.put("sourcePage", nonNull(properties.getString("fromPageName")));
                params.put("loadType", nonNull(properties.getString("loadType")));
                // Only page names in the native list are sent, checked after params are built.
                // With the default list, pageName "MainActivity" is sent, while any other name or
                // a missing name is dropped.
                if (!getNativePages().contains(pageName)) {
                    return;
                }
                LstTracker.newCustomEvent("lst_app_page").control("lst_app_apm_data").properties(params).send();
            }else if (type.contains("startup")) {
                params.put("launchDuration", nonNull(interactiveDuration));
                params.put("hasSplash", nonNull(properties.getString("hasSplash")));
                params.put("launchType", nonNull(properties.getString("launchType")));
                LstTracker.newCustomEvent("lst_app_launcher").control("lst_app_launch_apm_data").properties(params).send();
            }
        }

        private String nonNull(String value) {
            // Turns null or empty into the literal text "null", so every tracked param has a
            // value.
            return TextUtils.isEmpty(value) ? "null" : value;
        }
        private List<String> getNativePages() {
            if (configNativePages != null) {
                return configNativePages;
            }
            String config = OrangeConfig.getInstance().getConfig(CONFIG_NAME, "nativePages", "");
            if (TextUtils.isEmpty(config)) {
                return _nativePages;
            }
            String[] split = config.split(",");
            // A value made only of commas, such as ",", splits to an empty array and falls back to
            // the defaults without caching.
            if (split == null || split.length <= 0) {
                return _nativePages;
            }
            configNativePages = Arrays.asList(split);
            return configNativePages;
        }
    }


}
