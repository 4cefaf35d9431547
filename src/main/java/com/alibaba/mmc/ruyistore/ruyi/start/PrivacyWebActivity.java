/*
 * Shows the privacy policy as a web page inside this activity and lets the user leave it through a
 * back action.
 */
package com.alibaba.mmc.ruyistore.ruyi.start;

import android.view.View;
import android.webkit.WebView;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.wireless.lst.common.activity.BaseActivity;

public class PrivacyWebActivity extends BaseActivity {

    @Override
    public void initView() {
        WebView webView = findViewById(R.id.web);
        webView.loadUrl("https://terms.example" +
                "/legal-agreement/terms/privacy_policy_full/20231219162424525/20231219162424525.html");
    }

    /**
     * The View parameter fits the click-handler signature; leaving uses the normal back handling.
     */
    public void navToBack(View view) {
        onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_web;
    }
}
