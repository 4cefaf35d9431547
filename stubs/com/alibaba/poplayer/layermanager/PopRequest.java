// Stand-in for the PopLayer SDK: a request to show a layer over an activity, with its ordering flags.
package com.alibaba.poplayer.layermanager;

import android.app.Activity;

public class PopRequest {
    public interface PopRequestStatusCallBack {
        void onStatusChanged(PopRequest request);
    }

    protected final int useId;
    protected final int layerType;
    protected final Activity activity;
    protected final PopRequestStatusCallBack statusCallBack;
    protected final int priority;
    protected final boolean enqueue;
    protected final boolean forcePopRespectingPriority;
    protected final boolean exclusive;

    public PopRequest(int useId, int layerType, Activity activity, PopRequestStatusCallBack statusCallBack,
                      int priority, boolean enqueue, boolean forcePopRespectingPriority, boolean exclusive) {
        this.useId = useId;
        this.layerType = layerType;
        this.activity = activity;
        this.statusCallBack = statusCallBack;
        this.priority = priority;
        this.enqueue = enqueue;
        this.forcePopRespectingPriority = forcePopRespectingPriority;
        this.exclusive = exclusive;
    }

    public boolean enableFullScreen() {
        return false;
    }
}
