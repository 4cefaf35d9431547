/*
 * Lets the web bridge drive the app's title bar for one page. Style, title, colours and background
 * pass straight to the base bar. Bar buttons and "more" entries are built from NativeMenuInfo
 * lists into MenuInfo items, and tapping one acts on the page's web view. Loading a new page drops
 * both sets of menus. The JSON last given for the bar buttons is kept, so the bridge can read it
 * back.
 */
package com.alibaba.mmc.windvane;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mmc.ruyistore.common_ui.R;
import com.alibaba.mmc.ruyistore.common_ui.layout.MenuInfo;
import com.alibaba.wireless.lst.wc.handler.IActionBar.NativeMenuInfo;
import com.alibaba.wireless.service.Services;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The title bar of a web page's screen: the app's title bar that the page sets through the bridge
 * (title, colours, style, bar buttons and "more" entries). A tapped page menu opens its actionUrl
 * through the router, or else sends its event to the page.
 */
public class NativeHeadTitleView extends AlibabaTitleBarView {
    /**
     * Null unless the current bar buttons came from setActionBarRightMenus.
     */
    private String mRightMenus;

    public NativeHeadTitleView(Context context) {
        super(context);
    }

    public NativeHeadTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A new page: the menus of the one before go. */
    public void onLoadUrl(String url) {
        clearActionBarMenus();
        clearActionBarExtMenus();
    }

    /** "transparent" clears the background under white elements, "white" asks for white elements, anything else dark ones. */
    public void setActionBarStyle(String style) {
        if ("transparent".equals(style)) {
            setBarBackgroundAlpha(0);
            setBarUIElementColorStyle(1);
        } else if ("white".equals(style)) {
            setBarUIElementColorStyle(1);
        } else {
            setBarUIElementColorStyle(2);
        }
    }

    public void setActionBarTitle(String title) {
        setTitle(title);
    }

    public void setActionBarTextColor(int color) {
        setTitleColor(color);
    }

    public void setActionBarIcon(String url) {
        setBarTitlePath(url);
    }

    /** menus: a JSON array of {label, image, actionUrl, event}, shown as the bar's buttons. */
    public void setActionBarRightMenus(String menus, IWVWebView webView) {
        List<NativeMenuInfo> list = new ArrayList<>();
        // A malformed array, or an element that is not an object, leaves the current buttons as
        // they are.
        try {
            JSONArray array = new JSONArray(menus);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // A missing label becomes an empty string; a missing image, actionUrl or event
                // becomes null.
                list.add(new NativeMenuInfo(item.optString("label"), item.optString("image", null),
                        item.optString("actionUrl", null), item.optString("event", null)));
            }
        } catch (JSONException e) {
            return;
        }
        setActionBarMenus(list, webView);
        // This is set after setActionBarMenus because that method's clear resets the field to
        // null; in the other order, the JSON would be lost.
        mRightMenus = menus;
    }

    public String getActionBarRightMenus() {
        return mRightMenus;
    }

    public void setActionBarExtMenus(List<NativeMenuInfo> menus, IWVWebView webView) {
        clearMoreMenu();
        for (MenuInfo menu : toMenuInfos(menus, webView)) {
            addMoreModel(menu);
        }
        // The more button shows only when at least one entry was given; menus must not be null.
        setMoreBtnVisibility(menus.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setActionBarMenus(List<NativeMenuInfo> menus, IWVWebView webView) {
        // The old buttons' views are removed first, so the new list replaces them instead of
        // adding to them.
        clearActionBarMenus();
        setBarMenu(toMenuInfos(menus, webView));
    }

    public void setActionBarBackground(int color) {
        setBarBackgroundColor(color);
    }

    public void setActionBarBackground(String url) {
        setBarBackgroundImage(url);
    }

    public void clearActionBarMenus() {
        mRightMenus = null;
        ((ViewGroup) findViewById(R.id.layout_normal)).removeAllViews();
    }

    public void clearActionBarExtMenus() {
        clearMoreMenu();
        setMoreBtnVisibility(View.GONE);
    }

    public void showActionBar() {
        setVisibility(View.VISIBLE);
    }

    public void hideActionBar() {
        setVisibility(View.GONE);
    }

    private ArrayList<MenuInfo> toMenuInfos(List<NativeMenuInfo> menus, final IWVWebView webView) {
        ArrayList<MenuInfo> infos = new ArrayList<>();
        for (final NativeMenuInfo menu : menus) {
            // Each item's position is its index in the built list; the tap ignores it and uses the
            // captured menu and web view.
            MenuInfo info = new MenuInfo(menu.label, 0, infos.size(), new MenuInfo.MenuClickListener() {
                @Override
                public void OnClickListener(int position) {
                    onMenuClick(menu, webView);
                }
            });
            // Only items with an image address get that address and logotype 1.
            if (!TextUtils.isEmpty(menu.image)) {
                info.setResUrl(menu.image);
                info.setLogotype(1);
            }
            infos.add(info);
        }
        return infos;
    }

    private void onMenuClick(NativeMenuInfo menu, IWVWebView webView) {
        // actionUrl wins over event, so with both set only the router runs. The event goes to the
        // page with an empty JSON object and is dropped when there is no web view.
        if (!TextUtils.isEmpty(menu.actionUrl)) {
            Services.router().to(getContext(), Uri.parse(menu.actionUrl));
        } else if (!TextUtils.isEmpty(menu.event) && webView != null) {
            webView.fireEvent(menu.event, "{}");
        }
    }
}
