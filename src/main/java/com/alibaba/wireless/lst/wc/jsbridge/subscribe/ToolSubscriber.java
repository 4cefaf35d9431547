/*
 * Answers three identity queries: the device ID, the user ID from the account handler, and the app
 * version with "Android_" in front. The device ID is cached in a static field shared by every
 * instance, so only calls made while it is still empty go to DeviceIDManager.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;

import android.text.TextUtils;

import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.core.utils.ContextUtil;
import com.alibaba.wireless.lst.wc.handler.IAccountHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.deviceid.DeviceIDManager;

public class ToolSubscriber extends BaseSubscriber {
    /**
     * A null or empty value triggers a new lookup on the next getDeviceID call.
     */
    private static String deviceId;

    private static final String METHOD_DEVICE_ID = "getDeviceID";
    private static final String METHOD_UER_ID = "getUserID";
    private static final String METHOD_APP_VERSION = "getAppVersion";

    @Override
    public JsBridgeResult onCall(String method, String... params) {
        Map<String, Object> data = new HashMap<>();

        switch (method) {
            case METHOD_DEVICE_ID: {
                if (TextUtils.isEmpty(deviceId)) {
                    try {
                        // get(3, TimeUnit.SECONDS) blocks the calling thread for up to three
                        // seconds. On a timeout or any other exception, deviceId keeps its earlier
                        // value, and the stack trace is printed only in debug builds.
                        deviceId = DeviceIDManager.getInstance().getDeviceID(getContext(),
                                AliAppConfig.get().getAppKey()).get(3, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        if (ContextUtil.isDebug(getContext())) {
                            e.printStackTrace();
                        }
                    }
                }
                // If the lookup failed, deviceid is null while success is still true.
                data.put("deviceid", deviceId);
                return new JsBridgeResult().setData(data).setSuccess(true);
            }

            case METHOD_UER_ID: {
                IAccountHandler accountHandler = getAccountHandlerr();
                // Without an account handler, the call reports failure and carries no data.
                if (accountHandler == null) {
                    return new JsBridgeResult().setSuccess(false);
                }
                data.put("userid", accountHandler.getUserID());
                return new JsBridgeResult().setData(data).setSuccess(true);
            }

            case METHOD_APP_VERSION: {
                data.put("appversion", "Android_" + ContextUtil.getVersionName(getContext()));
                return new JsBridgeResult().setData(data).setSuccess(true);
            }
        }
        return null;
    }
}
