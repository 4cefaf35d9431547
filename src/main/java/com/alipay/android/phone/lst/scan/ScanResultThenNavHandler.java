/*
 * When the launching intent has a non-empty refUrl query parameter, appends the scan text and type
 * to it and routes there, ending the chain. A missing intent or data, or an empty refUrl, passes
 * the result on.
 */
package com.alipay.android.phone.lst.scan;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

public class ScanResultThenNavHandler implements ScanResultProcess.ScanResultHandler {
    private Intent intent;

    private Router router;

    public ScanResultThenNavHandler(Intent intent, Router router) {
        this.intent = intent;
        this.router = router;
    }

    @Override
    public void handle(ScanResultProcess.Chain chain, MaScanResult result) {
        if (intent != null && intent.getData() != null) {
            String refUrl = intent.getData().getQueryParameter("refUrl");

            if (!TextUtils.isEmpty(refUrl)) {
                Uri refUrlParsedUri = Uri.parse(refUrl);
                // E.g. refUrl "page?a=1" with QR text "xyz" becomes "page?a=1&text=xyz&type=qr";
                // the appended values are URL-encoded, and any non-QR type becomes "bar".
                String newUrl = refUrlParsedUri.buildUpon()
                        .appendQueryParameter("text", result.text)
                        .appendQueryParameter("type", result.type == MaScanType.QR ? "qr" : "bar")
                        .build().toString();
                router.router(newUrl);
            } else {
                chain.chain(result);
            }
        } else {
            chain.chain(result);
        }

    }
}
