// Stand-in for Weex's WXModule (com.taobao.weex.common): the base of a native module; the engine
// creates one per instance and sets mWXSDKInstance before calling its JSMethods.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
