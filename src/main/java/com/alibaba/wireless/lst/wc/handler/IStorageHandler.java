package com.alibaba.wireless.lst.wc.handler;

import android.content.Context;

/**
 * Key-value storage that pages reach through the bridge.
 */
public interface IStorageHandler {
    boolean save(Context context, String key, String value);

    String get(Context context, String key);

    boolean delete(Context context, String key);
}
