package com.alibaba.wireless.lst.onlineswitch;

import android.text.TextUtils;

/**
 * One check of a switch kept by Storage: its value, and a handler that commit runs when the switch
 * has no value.
 */
public class OnlineSwitch {
    private final String mKey;
    private Handler mIfEmpty;

    private OnlineSwitch(String key) {
        mKey = key;
    }

    public static OnlineSwitch check(String key) {
        return new OnlineSwitch(key);
    }

    /**
     * Null when the switch is unset, or before Storage is initialized.
     */
    public String getValue() {
        return Storage.getInstance().get(mKey);
    }

    public OnlineSwitch ifEmpty(Handler handler) {
        mIfEmpty = handler;
        return this;
    }

    /**
     * Runs the ifEmpty handler when the value is null or empty; returns what it returned, else
     * null.
     */
    public Object commit() {
        if (mIfEmpty != null && TextUtils.isEmpty(getValue())) {
            return mIfEmpty.handle();
        }
        return null;
    }
}
