/*
 * Handles three calls: "go" finishes the host activity, while "hide" and "show" hide or show the
 * soft keyboard for the web view's view through KeyboardUtil. Every branch returns null, so no
 * result object is ever produced.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;

import android.app.Activity;

import com.alibaba.wireless.lst.wc.jsbridge.BaseSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.alibaba.wireless.lst.wc.utils.KeyboardUtil;

public class KeyboardSubscriber extends BaseSubscriber {
    private static final String METHOD_GO = "go";
    private static final String METHOD_HIDE = "hide";
    private static final String METHOD_SHOW = "show";

    @Override
    public JsBridgeResult onCall(String method, String... params) {
        switch (method) {
            case METHOD_GO:
                // getHost may give null, in which case "go" does nothing.
                Activity act = getHost();
                if (act != null) {
                    act.finish();
                }
                break;
            case METHOD_HIDE:
                KeyboardUtil.hide(getContext(), mWebView.getView());
                break;
            case METHOD_SHOW:
                KeyboardUtil.show(getContext(), mWebView.getView());
                break;
        }
        return null;
    }
}
