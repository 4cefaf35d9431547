package com.alibaba.wireless.lst.wc.handler;

import android.taobao.windvane.webview.IWVWebView;

import java.util.List;

/**
 * The native title bar of a web page's screen, as the bridge plugins set it.
 */
public interface IActionBar {

    /**
     * A menu that a page puts in the bar: its label and icon, and what a tap does (open actionUrl,
     * else send event to the page).
     */
    class NativeMenuInfo {
        public String label;
        public String image;
        public String actionUrl;
        public String event;

        public NativeMenuInfo(String label, String image, String actionUrl, String event) {
            this.label = label;
            this.image = image;
            this.actionUrl = actionUrl;
            this.event = event;
        }
    }

    void setActionBarStyle(String style);

    void setActionBarTitle(String title);

    void setActionBarTextColor(int color);

    void setActionBarIcon(String url);

    void setActionBarRightMenus(String menus, IWVWebView webView);

    String getActionBarRightMenus();

    void setActionBarExtMenus(List<NativeMenuInfo> menus, IWVWebView webView);

    void setActionBarMenus(List<NativeMenuInfo> menus, IWVWebView webView);

    void setActionBarBackground(int color);

    void setActionBarBackground(String url);

    void clearActionBarMenus();

    void clearActionBarExtMenus();

    void showActionBar();

    void hideActionBar();
}
