/*
 * Answers the bridge method "alipayInstalled" with a boolean telling whether any activity can
 * handle the custom URI in the intent. It tries one package name first, then the same name with a
 * .test suffix, and reports true on the first match.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.lst.wc.jsbridge.BaseSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

public class AliPaySubscriber extends BaseSubscriber {
    private static final String METHOD_IS_ALIPAY_INSTALL = "alipayInstalled";

    @Override
    public JsBridgeResult onCall(String method, String... params) {
        // Any other method name falls through to null.
        switch (method) {
            case METHOD_IS_ALIPAY_INSTALL:
                return new JsBridgeResult()
                        .setData(isAliPayInstalled(getContext()))
                        .setSuccess(true);
        }
        return null;
    }

    private boolean isAliPayInstalled(Context pContext) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("alipays://null"));
        intent.setPackage("com.eg.android.AlipayGphone");
        // resolveActivity gives null when nothing in the set package matches the intent, so a
        // non-null result counts as installed.
        if (intent.resolveActivity(pContext.getPackageManager()) != null) {
            return true;
        }
        intent.setPackage("com.eg.android.AlipayGphone.test");
        if (intent.resolveActivity(pContext.getPackageManager()) != null) {
            return true;
        }
        return false;
    }
}
