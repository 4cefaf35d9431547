// Stand-in for Weex's WXSDKInstance: one rendered Weex page, holding its context and the module
// objects the engine made for it; the host hands its activity results on to those modules.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;

import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKInstance {
    private final Context mContext;
    final Map<String, WXModule> modules = new HashMap<>();

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : modules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }
}
