/*
 * Chain step that routes QR-code text as a URL when the launching intent does not ask for
 * scanForResult=true. Non-QR results and scan-for-result launches go to the next handler
 * untouched.
 */
package com.alipay.android.phone.lst.scan;

import android.content.Intent;
import android.text.TextUtils;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

// 普通扫描不处理，只处理直接的二维码链接
public class QRScannedHandler implements ScanResultProcess.ScanResultHandler {
    private Intent intent;

    private Router router;

    public QRScannedHandler(Intent intent, Router router) {
        this.intent = intent;
        this.router = router;
    }

    @Override
    public void handle(ScanResultProcess.Chain chain, MaScanResult result) {
        // A null intent or data counts as normal scan mode; only the exact string "true" turns on
        // scan-for-result.
        if (intent == null || intent.getData() == null || !TextUtils.equals("true", intent.getData().getQueryParameter("scanForResult"))) {
            if (result.type == MaScanType.QR) {
                String url = result.text;
                // Routing ends the chain, so later handlers never see this result.
                router.router(url);
            } else {
                chain.chain(result);
            }
        } else {
            chain.chain(result);
        }
    }
}
