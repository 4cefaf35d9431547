/*
 * Returns the scan to the caller when the launching intent's data has scanForResult=true,
 * broadcasting it locally, setting it as the activity result and finishing; otherwise the result
 * is passed down the chain.
 */
package com.alipay.android.phone.lst.scan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

public class ScanForResultHandler implements ScanResultProcess.ScanResultHandler {
    private Intent intent;
    private Activity activity;

    public ScanForResultHandler(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void handle(ScanResultProcess.Chain chain, MaScanResult result) {
        if (intent != null && intent.getData() != null && TextUtils.equals("true", intent.getData().getQueryParameter("scanForResult"))) {

            // One intent serves both the local broadcast and setResult, carrying the text under
            // "result" and EXTRA_TEXT; any non-QR type is reported as "bar".
            Intent intent = new Intent();
            intent.setAction("com.velviria.scan.result");
            intent.putExtra("result",result.text);
            intent.putExtra(Intent.EXTRA_TEXT, result.text);
            intent.putExtra("type",result.type == MaScanType.QR ? "qr":"bar");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            activity.setResult(Activity.RESULT_OK, intent);
            // Finishing ends the chain here.
            activity.finish();
        } else {
            chain.chain(result);
        }
    }
}
