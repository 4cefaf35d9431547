/*
 * Gives a web page two actions around the back key, both tied to the event name KeyboardListener.
 * listener asks the hosting web view to route the back key to that event, and triggerBackListener
 * posts that event to the page directly with data true. Both return true once matched.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IRegisterKeyEventHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

public class KeyboardPlugin extends BaseWvPlugin {
    private static final String EVENT_BACK_PRESS = "KeyboardListener";
    public static final String METHOD_LISTEN_BACK = "listener";
    public static final String METHOD_TRIGGER_BACK = "triggerBackListener";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackCtx) {
        switch (action) {
            case METHOD_LISTEN_BACK:
                IWVWebView webView = getLstWebView(callbackCtx);
                // A web view that does not implement IRegisterKeyEventHandler is left as it is,
                // yet the call still counts as handled.
                if (webView instanceof IRegisterKeyEventHandler) {
                    ((IRegisterKeyEventHandler) webView).registerKeyEvent(KeyEvent.KEYCODE_BACK, EVENT_BACK_PRESS);
                }
                return true;
            case METHOD_TRIGGER_BACK:
                JSONObject data = new JSONObject();
                data.put("data", true);
                WVStandardEventCenter.postNotificationToJS(getWebView(callbackCtx), EVENT_BACK_PRESS, data.toJSONString());
                return true;
        }
        return false;
    }
}
