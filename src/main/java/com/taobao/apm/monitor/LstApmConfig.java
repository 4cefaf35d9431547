/*
 * Holds memory-monitoring settings that arrive through an Orange remote-config group, and persists
 * part of them in SharedPreferences under the same group name. init must run first: it stores the
 * context, without which loads return their defaults and saves do nothing. It also registers a
 * listener that, on each update of the group, stores the online-monitor switch and parses the
 * upload interval and low-heap threshold into fields. Callers then use needInitOnlineMonitor,
 * canUploadMemoryInfo paired with setUploadMemoryTime to throttle uploads, and isLowMemory.
 */
package com.taobao.apm.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

public class LstApmConfig {

    private static final String GROUP_NAME = "lst_apm_config";

    private static final String KEY_UPLOAD_MEMORY_INTERVAL = "upload_memory_interval";
    private static final String KEY_LAST_UPLOAD_MEMORY_TIME = "last_upload_memory_time";
    private static final String KEY_LOW_MEMORY_PERCENT = "low_memory_percent";
    private static final String KEY_INIT_ONLINE_MONITOR = "init_online_monitor";

    /**
     * 5 * 60 * 1000 = 300000 ms, i.e. at most one memory upload every five minutes.
     */
    private static final long DEF_UPLOAD_MEMORY_INTERVAL = 5 * 60 * 1000;
    private static final double DEF_LOW_MEMORY_PERCENT = 0.15;

    /**
     * These two values live only in memory: each process starts with the defaults until an Orange
     * update replaces them.
     */
    private long mUploadMemoryInterval = DEF_UPLOAD_MEMORY_INTERVAL;
    private double mLowMemoryPercent = DEF_LOW_MEMORY_PERCENT;

    private static LstApmConfig sInstance;

    private Context mContext = null;

    private LstApmConfig() {

    }

    public static LstApmConfig get() {
        if (sInstance == null) {
            sInstance = new LstApmConfig();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        // The group is checked again inside the callback, and updates served from cache are
        // applied the same way as fresh ones.
        OrangeConfig.getInstance().registerListener(new String[]{GROUP_NAME}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String group, boolean isFromCache) {
                if (GROUP_NAME.equals(group)) {
                    onApmConfigListen();
                }
            }
        });
    }

    public boolean needInitOnlineMonitor() {
        // Defaults to enabled; any stored value other than the exact string "true" turns the
        // monitor off.
        return "true".equals(loadApmConfig(KEY_INIT_ONLINE_MONITOR, "true"));
    }

    public void setUploadMemoryTime() {
        saveApmConfig(KEY_LAST_UPLOAD_MEMORY_TIME, String.valueOf(System.currentTimeMillis()));
    }

    public boolean canUploadMemoryInfo() {
        // A stored 0 means no upload has been recorded. Example: last upload at 1000000, now
        // 1200000 gives a gap of 200000, which is not above 300000, so false; at 1400000 the
        // result is true.
        long time = Long.parseLong(loadApmConfig(KEY_LAST_UPLOAD_MEMORY_TIME, "0"));
        return (time == 0) || (System.currentTimeMillis() - time) > mUploadMemoryInterval;
    }

    public boolean isLowMemory() {
        // 本地Heap Memory
        final Runtime runtime = Runtime.getRuntime();
        // max - total + free is the heap still obtainable: unallocated headroom plus free space in
        // the allocated heap. Example: max 256 MB, total 200, free 20 gives 76 MB, and 76/256 ≈
        // 0.30 is not below 0.15, so false.
        final long usedMemory = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
        double percent = usedMemory * 1.0 / runtime.maxMemory();
        return percent < mLowMemoryPercent;
    }

    private void onApmConfigListen() {
        String initOnlineMonitor = OrangeConfig.getInstance().getConfig(GROUP_NAME, KEY_INIT_ONLINE_MONITOR, "true");
        // Saved before any parsing, so a malformed number further down cannot stop the switch from
        // being stored.
        saveApmConfig(KEY_INIT_ONLINE_MONITOR, initOnlineMonitor);

        try {
            String memoryInterval = OrangeConfig.getInstance().getConfig(GROUP_NAME, KEY_UPLOAD_MEMORY_INTERVAL, String.valueOf(DEF_UPLOAD_MEMORY_INTERVAL));
            // If this parse throws, the threshold parse is skipped and both fields keep their
            // previous values.
            mUploadMemoryInterval = Long.parseLong(memoryInterval);

            String lowMemory = OrangeConfig.getInstance().getConfig(GROUP_NAME, KEY_LOW_MEMORY_PERCENT, String.valueOf(DEF_LOW_MEMORY_PERCENT));
            mLowMemoryPercent = Double.parseDouble(lowMemory);
        } catch (NumberFormatException ex) {
            LstTracker
                    .newCustomEvent("memory")
                    .control("config_error")
                    .property("stack", Log.getStackTraceString(ex))
                    .send();
        }
    }

    private void saveApmConfig(String key, String value) {
        // Empty values are not written, so an empty config entry leaves any previously stored
        // value in place.
        if (mContext == null ||
                TextUtils.isEmpty(key) ||
                TextUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(GROUP_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     * Falls back to defValue when there is no context, the key is empty, or no preferences object
     * is returned.
     */
    private String loadApmConfig(String key, String defValue) {
        String value = defValue;
        if (mContext == null || TextUtils.isEmpty(key)) {
            return value;
        }
        SharedPreferences sp = mContext.getSharedPreferences(GROUP_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            value = sp.getString(key, defValue);
        }
        return value;
    }
}
