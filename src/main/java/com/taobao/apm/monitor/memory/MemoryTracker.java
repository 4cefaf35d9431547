/*
 * install registers an instance with the Application, and both its trim and low-memory callbacks
 * go through report with a reason string. report checks two remote-config gates, builds a custom
 * memory event from heap figures, thread info and optional extras, sends it and records the upload
 * time.
 */
package com.taobao.apm.monitor.memory;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.apm.monitor.LstApmConfig;

import java.util.Map;

import rx.functions.Func0;

/**
 * Reports the heap, the threads and the app's own extras when the system asks the app to free
 * memory, at most once per upload interval and only while remote config allows the monitor.
 */
public class MemoryTracker implements ComponentCallbacks2 {
    /**
     * Optional; when null, the event carries no extras property.
     */
    private final Func0<String> mExtras;

    private MemoryTracker(Func0<String> extras) {
        mExtras = extras;
    }

    public static void install(Application application, Func0<String> extras) {
        application.registerComponentCallbacks(new MemoryTracker(extras));
    }

    @Override
    public void onTrimMemory(int level) {
        // The level becomes part of the reason, so level 80 gives trim_80.
        report("trim_" + level);
    }

    @Override
    public void onLowMemory() {
        report("low_memory");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    private void report(String reason) {
        LstApmConfig config = LstApmConfig.get();
        if (!config.needInitOnlineMonitor() || !config.canUploadMemoryInfo()) {
            return;
        }
        Runtime runtime = Runtime.getRuntime();
        LstTracker.EventTrackerBuilder event = LstTracker.newCustomEvent("memory")
                .control(reason)
                .property("maxMemory", String.valueOf(runtime.maxMemory()))
                .property("usedMemory", String.valueOf(runtime.totalMemory() - runtime.freeMemory()))
                .property("lowMemory", String.valueOf(config.isLowMemory()));
        // Each thread-info entry becomes its own event property.
        for (Map.Entry<String, String> entry : ThreadDumper.getThreadsInfo().entrySet()) {
            event.property(entry.getKey(), entry.getValue());
        }
        if (mExtras != null) {
            event.property("extras", mExtras.call());
        }
        event.send();
        // Stamped only after a send, so skipped reports leave the time unchanged.
        config.setUploadMemoryTime();
    }
}
