/*
 * Answers "openurl" by asking the base handler to open the main activity and then reporting
 * success. It returns null when no handler is available or for any other method.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;

import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

public class MainScreenSubscriber extends BaseSubscriber {
    private static final String METHOD_OPEN = "openurl";

    @Override
    public JsBridgeResult onCall(String method, String... params) {
        IBaseHandler handler = getBaseHandler();
        if (handler == null) {
            return null;
        }

        switch (method) {
            case METHOD_OPEN:
                handler.openMainActivity(getContext());
                return new JsBridgeResult().setSuccess(true);
        }

        return null;
    }
}
