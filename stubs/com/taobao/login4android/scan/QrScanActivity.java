// Stand-in for the login SDK's QR-code login screen (com.taobao.login4android.scan), which confirms
// a login on another device for the scanned code (extra "key_scanParam"). There is no login server
// to confirm it with, so the screen closes at once, cancelled.
package com.taobao.login4android.scan;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class QrScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "扫码登录暂不可用", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
