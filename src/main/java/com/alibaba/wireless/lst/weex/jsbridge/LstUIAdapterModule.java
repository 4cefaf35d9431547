/*
 * Exposes screen and display-cutout measurements to Weex JavaScript. Synchronous methods return
 * maps directly, while the others pass values to a JSCallback. Cutout data comes from
 * SupportDisplayCutout using the instance's context. getSafeAreaInsetsPX is built on
 * getCutoutBounds.
 */
package com.alibaba.wireless.lst.weex.jsbridge;

import android.graphics.Region;
import android.util.DisplayMetrics;

import com.alibaba.wireless.lst.weex.screen.SupportDisplayCutout;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class LstUIAdapterModule extends WXModule {

    /**
     * Returns an empty map when getCutoutBounds gives null. Top and bottom are swapped against the
     * cutout bounds: for bounds spanning y 0 to 80, top becomes 80 and bottom becomes 0, while
     * left and right are copied unchanged.
     */
    @JSMethod(uiThread = false)
    public HashMap getSafeAreaInsetsPX() {
        HashMap max = getCutoutBounds();

        HashMap result = new HashMap();

        if (max != null) {
            result.put("top", max.get("bottom"));
            result.put("right", max.get("right"));
            result.put("left", max.get("left"));
            result.put("bottom", max.get("top"));
        }

        return result;
    }

    /**
     * Reports the full display rectangle: top and left are 0, and right and bottom are the pixel
     * width and height, for example 1080 and 2340. Nothing is invoked when the instance is null.
     */
    @JSMethod
    public void getSafeAreaInsets(JSCallback callback) {
        if (null == callback) {
            return;
        }

        if(null != mWXSDKInstance){
            DisplayMetrics displayMetrics = mWXSDKInstance.getContext().getResources().getDisplayMetrics();
            if(null!=displayMetrics){
                HashMap result = new HashMap();
                result.put("top", 0);
                result.put("right", displayMetrics.widthPixels);
                result.put("left", 0);
                result.put("bottom", displayMetrics.heightPixels);
                callback.invoke(result);
            }
        }

    }

    @JSMethod
    public void getStatusBarHeight(JSCallback callback) {
        // Returns without invoking the callback when there is no instance or context, so the
        // JavaScript side receives no reply.
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }
        if (callback != null) {
            callback.invoke(SupportDisplayCutout.getSystemStatusBarHeight(mWXSDKInstance.getContext()));
        }
    }

    @JSMethod
    public void isCutoutScreen(JSCallback callback) {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }
        if (callback != null) {
            callback.invoke(SupportDisplayCutout.isCutoutScreen(mWXSDKInstance.getContext(),null));
        }
    }

    /**
     * Returns null, not an empty map, when the instance, context, region or bounds is missing, so
     * callers must check for null. Values are the bounds' edges in pixels.
     */
    @JSMethod(uiThread = false)
    public HashMap<String, String> getCutoutBounds() {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return null;
        }
        Region region = SupportDisplayCutout.getCutoutBounds(mWXSDKInstance.getContext(),null);
        HashMap result = null;
        if (null != region && null != region.getBounds()) {
            result = new HashMap();
            result.put("top", region.getBounds().top);
            result.put("right", region.getBounds().right);
            result.put("left", region.getBounds().left);
            result.put("bottom", region.getBounds().bottom);
        }
        return result;
    }

    /**
     * Any exception from the cutout lookup or from invoke is swallowed, which leaves the callback
     * uncalled.
     */
    @JSMethod(uiThread = false)
    public void getCutoutHeight(JSCallback callback) {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }
        if (callback != null) {
            try {
                callback.invoke(SupportDisplayCutout.getCutoutHeight(mWXSDKInstance.getContext(),null));
            } catch (Exception e) {
            }
        }
    }

    @JSMethod
    public void getCutoutWidth(JSCallback callback) {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }
        if (callback != null) {
            try {
                callback.invoke(SupportDisplayCutout.getCutoutWidth(mWXSDKInstance.getContext(),null));
            } catch (Exception e) {
            }
        }
    }
}
