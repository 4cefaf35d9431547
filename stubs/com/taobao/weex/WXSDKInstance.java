// Stand-in for Weex's WXSDKInstance: one rendered Weex page, holding its context and the module
// objects the engine made for it.
package com.taobao.weex;

import android.content.Context;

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
}
