/*
 * Answers "toolTip" by showing params[0] as a toast and reporting success. A missing or empty
 * first param, or any other method, returns null and shows nothing.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;

import android.text.TextUtils;

import com.alibaba.wireless.lst.wc.jsbridge.BaseSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.alibaba.wireless.lst.wc.utils.ToastUtil;

public class TooltipSubscriber extends BaseSubscriber {
    private static final String METHOD_TIP = "toolTip";

    @Override
    public JsBridgeResult onCall(String method, String... params) {
        switch (method) {
            case METHOD_TIP:
                if (params == null || params.length <= 0) {
                    return null;
                }
                if (!TextUtils.isEmpty(params[0])) {
                    ToastUtil.show(params[0]);
                    return new JsBridgeResult().setSuccess(true);
                }
                break;
        }
        return null;
    }
}
