package com.tmall.ighw.open_beacon.global;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyBase;

/**
 * The service proxy the beacon module registers when its host registered none: the app context
 * and a logcat "common_logger".
 */
public class GlobalServiceProxy extends ServiceProxyBase {
    private final Context mContext;

    public GlobalServiceProxy(Context context) {
        super(null);
        mContext = context.getApplicationContext();
    }

    @Override
    protected Object createServiceDelegate(String serviceName) {
        if (!"common_logger".equals(serviceName)) {
            return null;
        }
        return new ILogger() {
            @Override
            public void logd(String tag, String msg) {
                Log.d(tag, msg);
            }

            @Override
            public void logi(String tag, String msg) {
                Log.i(tag, msg);
            }

            @Override
            public void logw(String tag, String msg) {
                Log.w(tag, msg);
            }

            @Override
            public void loge(String tag, String msg) {
                Log.e(tag, msg);
            }

            @Override
            public void loge(String tag, String msg, Exception exception) {
                Log.e(tag, msg, exception);
            }
        };
    }

    @Override
    public Context getApplicationContext() {
        return mContext;
    }
}
