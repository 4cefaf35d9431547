// Stand-in for the device evaluator SDK (com.ali.alihadeviceevaluator): rates this device from its
// memory and processor count (level 0 high, 1 middle, 2 low; score 0-100) and tells the listener.
package com.ali.alihadeviceevaluator;

import android.app.ActivityManager;
import android.content.Context;

public class AliHardwareInitializer {
    public interface HardwareListener {
        void onDeviceLevelChanged(int level, float score);
    }

    private HardwareListener listener;

    public AliHardwareInitializer setHardwareListener(HardwareListener listener) {
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        float memoryGb = info.totalMem / (1024f * 1024f * 1024f);
        int cores = Runtime.getRuntime().availableProcessors();
        float score = Math.min(100f, memoryGb * 10f + cores * 5f);
        int level = score >= 70 ? 0 : score >= 40 ? 1 : 2;
        if (listener != null) {
            listener.onDeviceLevelChanged(level, score);
        }
    }
}
