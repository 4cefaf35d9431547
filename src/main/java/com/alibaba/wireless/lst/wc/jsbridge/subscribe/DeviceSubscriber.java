/*
 * Answers "device" with a nested map of the platform, the OS release, the screen size and the host
 * app. JsBridgeResult renders that map as nested JSON objects. Other methods return null.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.alibaba.wireless.lst.platform.core.utils.ContextUtil;
import com.alibaba.wireless.lst.wc.jsbridge.BaseSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

import java.util.HashMap;
import java.util.Map;

public class DeviceSubscriber extends BaseSubscriber {
    private static final String METHOD_DEVICE = "device";

    @Override
    public JsBridgeResult onCall(String method, String... params) {
        switch (method) {
            case METHOD_DEVICE: {
                Map<String, Object> map = new HashMap<>();
                map.put("platform", "Android");
                map.put("version", Build.VERSION.RELEASE);
                // Always false here; nothing in this code sets it any other way.
                map.put("wingconcat", false);

                // Width and height are read from the default display in pixels and are stored in
                // their own map under screen.
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();

                Map<String, Object> screenMap = new HashMap<>();
                screenMap.put("width", width);
                screenMap.put("height", height);

                map.put("screen", screenMap);

                // The app entry pairs the package name with its version name, and wingVersion is a
                // fixed string.
                Map<String, Object> appMap = new HashMap<>();
                appMap.put("id", getContext().getPackageName());
                appMap.put("version", ContextUtil.getVersionName(getContext()));
                appMap.put("wingVersion", "windvane");

                map.put("app", appMap);


                return new JsBridgeResult().setData(map)
                        .setSuccess(true);
            }
        }
        return null;
    }
}
