/*
 * Singleton whose first init call creates a main-looper Handler and subscribes itself to AgooHub
 * messages, which onMessage receives on the hub's thread and does nothing with.
 */
package com.tmall.campus.agoo;

import android.os.Handler;
import android.os.Looper;

public class PushManager implements IAgooMessageListener{

    private static final PushManager instance = new PushManager();

    private Handler handler;

    private static final String TAG = "[MC] PushManager";

    private static final int BIND_DELAY = 5000;

    private static final int MAX_DELAY = 300000;

    public static PushManager getInstance() {
        return instance;
    }

    private PushManager() {
    }

    public void init() {
        // The handler field doubles as the init guard, so repeated calls never subscribe twice.
        if (handler != null) {
            return;
        }
        handler = new Handler(Looper.getMainLooper());
        AgooHub.getInstance().addMessageListener(this);
    }

    @Override
    public void onMessage(String type, String msg) {
    }
}
