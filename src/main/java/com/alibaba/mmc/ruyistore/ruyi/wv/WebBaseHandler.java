/*
 * Carries out the web bridge's requests for native work through Nav. It opens addresses and the
 * home page, and takes over addresses that UrlConfig marks as native. It also starts the scan page
 * for a result, finishes activities below the caller and shows the image picker. No state is kept
 * between calls; each method acts only on the context or activity it is given.
 */
package com.alibaba.mmc.ruyistore.ruyi.wv;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.mmc.windvane.intercepter.UrlConfig;
import com.alibaba.wireless.lst.common.router.Nav;
import com.alibaba.wireless.lst.common.utils.ActivityInfoProvider;
import com.alibaba.wireless.lst.imagebrowser.ImageBrowser;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app does for its web pages: pages open through the router, native pages (UrlConfig)
 * are taken from the web view, scanning is the app's scan page, images come from the app's
 * picker (ImageBrowser).
 */
public class WebBaseHandler implements IBaseHandler {
    private static final String HOME = "mmcryxd://m.8.1688.com/homepage";
    private static final String SCAN = "mmcryxd://mmc.win/scan?oneShootScan=true&scanForResult=true";

    @Override
    public void open(Context context, IWVWebView webView, String url, String open, int requestCode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A negative request code opens the page without waiting for a result.
        if (requestCode >= 0) {
            Nav.from(context).to(Uri.parse(url), requestCode);
        } else {
            Nav.from(context).to(Uri.parse(url));
        }
    }

    @Override
    public void openMainActivity(Context context) {
        Nav.from(context).to(Uri.parse(HOME));
    }

    @Override
    public boolean shouldInterceptWebViewUrl(IWVWebView webView, String url) {
        // Returning false leaves the address to the web view; true means the router has opened it
        // instead.
        if (TextUtils.isEmpty(url) || !UrlConfig.getInstance().isNative(url)) {
            return false;
        }
        Nav.from(webView == null ? null : webView.getContext()).to(Uri.parse(url));
        return true;
    }

    @Override
    public void startScan(Activity activity, int requestCode) {
        Nav.from(activity).to(Uri.parse(SCAN), requestCode);
    }

    @Override
    public void startScanForResult(Activity activity, String action, int requestCode) {
        // The action is encoded so that its characters cannot break the scan address's query.
        Nav.from(activity).to(Uri.parse(SCAN + "&scanType=" + Uri.encode(action)), requestCode);
    }

    /** Skips index activities below the caller (default none), then finishes len of them (default all). */
    @Override
    public void clearActivityStack(Activity activity, int index, int len) {
        // The stack is copied here, so the walk uses it as it was when the call began.
        List<Activity> stack = new ArrayList<>(ActivityInfoProvider.getInstance().getActivityStack());
        int position = stack.lastIndexOf(activity);
        if (position < 0) {
            return;
        }
        int count = len < 0 ? Integer.MAX_VALUE : len;
        // Take a stack of A, B, C and D, with the caller D at 3, index 1 and len 1. i starts at
        // 3-1-1=1, so B finishes and count reaches 0. A negative index counts as 0.
        for (int i = position - 1 - Math.max(index, 0); i >= 0 && count > 0; i--, count--) {
            stack.get(i).finish();
        }
    }

    @Override
    public void pickImage(Activity activity, int maxCount, int requestCode) {
        ImageBrowser.show(activity, maxCount, requestCode);
    }
}
