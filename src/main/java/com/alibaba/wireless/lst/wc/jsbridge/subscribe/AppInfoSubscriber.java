/*
 * Answers "appinfo" with a map holding one entry, version, which is the app's version name with
 * "Android_" in front; a version name 1.2.0 becomes Android_1.2.0. Any other method returns null.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;

import com.alibaba.wireless.lst.platform.core.utils.ContextUtil;
import com.alibaba.wireless.lst.wc.jsbridge.BaseSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

import java.util.HashMap;
import java.util.Map;

public class AppInfoSubscriber extends BaseSubscriber {
    private static final String METHOD_APP_INFO = "appinfo";

    @Override
    public JsBridgeResult onCall(String method, String... params) {
        switch (method) {
            case METHOD_APP_INFO: {
                Map<String, Object> result = new HashMap<>();
                result.put("version", "Android_" + ContextUtil.getVersionName(getContext()));
                return new JsBridgeResult().setData(result).setSuccess(true);
            }
        }
        return null;
    }
}
