package com.alibaba.wireless.core;

import android.content.Context;

/**
 * A service that ServiceManager hands out by its interface. init runs once when its owner sets it
 * up; lazyInit runs once, the first time a caller requires it.
 */
public interface Service {
    void init(Context context, ServiceConfig config);

    void lazyInit();

    void stop();

    void resume();

    void destory();
}
