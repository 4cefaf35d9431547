package com.alibaba.wireless.lst.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's one Handler on the main thread.
 */
public class Handler_ {
    private static final Handler INSTANCE = new Handler(Looper.getMainLooper());

    public static Handler getInstance() {
        return INSTANCE;
    }
}
