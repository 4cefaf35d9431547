// Stand-in for the Agoo push SDK's notification-click screen base (com.taobao.agoo.BaseNotifyClickActivity):
// a screen opened with a push message (extra "body") hands it to onMessage.
package com.taobao.agoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BaseNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("body")) {
            onMessage(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("body")) {
            onMessage(intent);
        }
    }

    /** A push message that opened this screen. */
    public void onMessage(Intent intent) {
    }
}
