/*
 * Bridges a web page to native image recognition. A page call either receives a pending result
 * once or triggers navigation to a fixed URL. The later activity result is parsed as JSON and sent
 * back through the callback saved by the most recent call.
 */
package com.alibaba.wireless.lst.page.barcodecargo.plugin;

import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.common.router.Nav;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

public class CargoPicImageRecognitionPlugin extends WVApiPlugin {
    private static final String TAG = "CargoPicImageRecognitionPlugin";

    private WVCallBackContext callback;
    // OCR result kept until the page fetches it via getCargoOcrData
    public static volatile JSONObject data;

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        // Saved so onActivityResult can answer the page that made the latest call.
        this.callback = callback;
        if (TextUtils.equals(action, "getCargoOcrData") && data != null) {
            WindvaneUtil.success(callback, data);
            // Cleared so each stored result is delivered only once.
            data = null;
        } else {
            Nav.from(WindvaneUtil.getHost(callback.getWebview())).to(Uri.parse("http://scan.m.shop.example/index.htm?scene=inbound&back=true"));
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Declared outside the try so the tracking event can still report the raw string when
        // reading or parsing fails.
        String result = null;
        try {
            result = intent.getStringExtra("result");

            JSONObject data = JSONObject.parseObject(result);

            WindvaneUtil.success(callback, data);
        } catch (Exception e) {
            LstTracker.newCustomEvent(TAG).control("cargoCVResult").property("result", result).send();
        }
    }
}
