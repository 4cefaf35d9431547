/*
 * Classifies and rewrites URLs opened inside the embedded web view and decides how each navigation
 * is handled. A lazily created singleton holds three JSON host lists (wing product hosts, native
 * hosts, title blacklist) plus a fixed path-rewrite map. The lists come from DepBridge config
 * first and fall back to a bundled asset when still empty, and the query methods refill them on
 * demand. actionToUrl is the main entry: it hands non-web schemes to system intents and, for
 * http(s) links, runs the reload, navigation, rewrite and routing steps in that order before
 * passing the result to the app router.
 */
package com.alibaba.mmc.windvane.intercepter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmc.windvane.DepBridge;
import com.alibaba.mmc.windvane.FileUtil;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.core.WebKitType;
import com.alibaba.wireless.service.Services;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlConfig {
    /**
     * Shared by every caller through getInstance, so the lists and map below are one set for the
     * whole process.
     */
    private static UrlConfig instance;
    private static final String Page = "UrlConfig";

    private final String WING_PRODUCT_URL = "wing_product_url";
    private final String NATIVE_PRODUCT_URL = "native_product_url";
    private final String TITLE_BLACK_LIST = "title_black_url";
    private final String LOCAL_CONFIG_FILE = "wingwebproduct";
    private final String RELOAD_WITHOUT_OPEN_PAGE = "";

    private JSONArray mWingUrlArray;//支持wing的url
    private JSONArray mNativeUrlArray;//原生页面的url
    private JSONArray mBlackTitleArray;//不能抓连接的url

    /**
     * Maps a host-plus-path fragment to its replacement fragment; convertUrlToWingWeb swaps in the
     * value for the first key it finds inside a URL.
     */
    private Map<String, String> urlMap = new HashMap<>();

    private UrlConfig() {
        init();
    }

    /**
     * Synchronized so two threads cannot build two instances; the constructor's init therefore
     * runs once here.
     */
    public static synchronized UrlConfig getInstance() {
        if (instance == null) {
            instance = new UrlConfig();
        }
        return instance;
    }

    /**
     * Each list is parsed from the string DepBridge returns for its key; when a list comes back
     * null or empty, the query methods call this again later. Repeat calls re-put the same map
     * entries, which simply overwrite themselves.
     */
    public void init() {
        mWingUrlArray = JSONArray.parseArray(DepBridge.config_getWingProductUrl(WING_PRODUCT_URL));
        mNativeUrlArray = JSONArray.parseArray(DepBridge.config_getNativeProductUrl(NATIVE_PRODUCT_URL));
        mBlackTitleArray = JSONArray.parseArray(DepBridge.config_getTitleBlackList(TITLE_BLACK_LIST));

        urlMap.put("yuan4lst.m.1688.com/page/index.html", "h5.m.taobao.com/app/yuanzhenxuan/pages/index/index.html");
        urlMap.put("yuan4lst.m.1688.com/page/videoList.html", "h5.m.taobao.com/app/yuanzhenxuan/pages/videoList/index.html");
        urlMap.put("lst.m.1688.com/page/myinfo.html", "8.1688.com/wap/mine/retailerInfoData.htm");
        urlMap.put("lst.m.1688.com/page/about.html", "8.1688.com/page/wap/about.html");
        urlMap.put("lst.m.1688.com/page/redPackets.html", "supplier.caigou.1688.com/purchase/wap/redpacket/redPacketList.htm");
        urlMap.put("lst.m.1688.com/page/oftenBuyList.html", "8.1688.com/wap/favoriteList.htm");
        urlMap.put("lst.m.1688.com/page/register.html", "8.1688.com/wap/buyer/enrollSign.htm");
        urlMap.put("lst.m.1688.com/page/basicOfferList.html", "8.1688.com/wap/buyer/landing.htm");
        urlMap.put("lst.m.1688.com/page/noPermission.html", "8.1688.com/wap/buyer/noPermission.htm");
        urlMap.put("lst.m.1688.com/page/convenience.html", "8.1688.com/wap/mine/convenience.htm");
        urlMap.put("lst.m.1688.com/page/indexLP.html", "8.1688.com/wap/secondary.htm");
        urlMap.put("lst.m.1688.com/page/coudan.html", "8.1688.com/wap/coudan.htm");
    }

    /**
     * Refills in two stages, config first and then the asset if config still yields nothing. Only
     * the URL's host is compared, and it must equal an entry exactly.
     */
    public boolean isProduct(String url) {
        if (mWingUrlArray == null || mWingUrlArray.size() == 0) {
            init();
        }

        if (mWingUrlArray == null || mWingUrlArray.size() == 0) {
            initConfigFromAssert();
        }

        if (!TextUtils.isEmpty(url) && mWingUrlArray != null) {
            String host = Uri.parse(url).getHost();
            return mWingUrlArray.contains(host);
        }

        return false;
    }

    /**
     * Parses the bundled file as one JSON object holding the same three keys as the config. On any
     * exception the stack trace is printed and nothing is rethrown; fields assigned before the
     * failure keep their new values, the rest keep their old ones.
     */
    private void initConfigFromAssert() {
        String content = FileUtil.readAssets(LOCAL_CONFIG_FILE);

        try {
            JSONObject object = JSONObject.parseObject(content);
            mWingUrlArray = JSONArray.parseArray(object.getString(WING_PRODUCT_URL));
            mNativeUrlArray = JSONArray.parseArray(object.getString(NATIVE_PRODUCT_URL));
            mBlackTitleArray = JSONArray.parseArray(object.getString(TITLE_BLACK_LIST));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two order-list fragments are matched anywhere in the URL and return true before any list is
     * loaded; other URLs go through the same two-stage refill and exact host match as isProduct.
     */
    public boolean isNative(String url) {
        if (url != null && url.contains("//h5.m.1688.com/lst/page/orderList.htm")) {
            return true;
        }
        if (url != null && url.contains("//lst.m.1688.com/page/orderList.html")) {
            return true;
        }
        if (mNativeUrlArray == null || mNativeUrlArray.size() == 0) {
            init();
        }

        if (mNativeUrlArray == null || mNativeUrlArray.size() == 0) {
            initConfigFromAssert();
        }

        if (!TextUtils.isEmpty(url) && mNativeUrlArray != null) {
            String host = Uri.parse(url).getHost();
            return mNativeUrlArray.contains(host);
        }

        return false;
    }

    //添加native配置的url
    public void addNativeUrl(List<String> urlList) {
        // Loads the list first because appended entries would otherwise make it non-empty, and the
        // configured hosts would then never be loaded. Entries are appended without removing
        // duplicates, which does not affect contains; a null list or a still-null array adds
        // nothing.
        if (mNativeUrlArray == null || mNativeUrlArray.size() == 0) {
            init();
        }

        if (mNativeUrlArray == null || mNativeUrlArray.size() == 0) {
            initConfigFromAssert();
        }

        if (null != urlList && mNativeUrlArray != null) {
            mNativeUrlArray.addAll(urlList);
        }
    }

    //转成wingweb的url
    public String convertUrlToWingWeb(String url) {

        // Map keys are checked before product hosts, and HashMap order is unspecified, so if two
        // keys occur in one URL either may win; the winning key is replaced at every occurrence.
        // With no key present, a product host is rewritten by convertUrl, otherwise the URL is
        // returned as it was.
        for (Map.Entry<String, String> entry : urlMap.entrySet()) {
            if (url.contains(entry.getKey())) {
                return url.replace(entry.getKey(), entry.getValue());
            }
        }

        if (isProduct(url)) {
            return convertUrl(url);
        }
        return url;
    }

    /**
     * Returns false only for URLs accepted by isReloadUrl; every other path returns true,
     * including null or empty input. When an intent launch throws, the message is sent to
     * LstTracker and control falls through to the later checks instead of returning.
     */
    public boolean actionToUrl(Context context, IWVWebView wvWebView, String url) {
        if (null == url || url.isEmpty()) {
            return true;
        }
        if (url.startsWith("tel:")) {
            try {
                Intent intent = new Intent("android.intent.action.DIAL");
                // NEW_TASK is needed because the context may not be an Activity, and Android
                // requires it to start an activity from a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                LstTracker.newCustomEvent(Page).property("exception", e.getMessage()).send();
            }
        }
        if (url.startsWith("geo:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                LstTracker.newCustomEvent(Page).property("exception", e.getMessage()).send();
            }
        }
        if (url.startsWith("mailto:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                LstTracker.newCustomEvent(Page).property("exception", e.getMessage()).send();
            }
        }
        if (url.startsWith("sms:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The 4 skipped characters are the sms: prefix. For sms:123?body=hi, parmIndex is
                // 7, number is 123 and sms_body is hi. The body is read only when it is the first
                // query parameter, and anything after it, such as &x=1, stays in the body text.
                int parmIndex = url.indexOf('?');
                String number;
                if (parmIndex == -1) {
                    number = url.substring(4);
                } else {
                    number = url.substring(4, parmIndex);
                    Uri uri = Uri.parse(url);
                    String query = uri.getQuery();
                    if (query != null) {
                        if (query.startsWith("body=")) {
                            intent.putExtra("sms_body", query.substring(5));
                        }
                    }
                }
                intent.setData(Uri.parse("sms:" + number));
                intent.putExtra("address", number);
                intent.setType("vnd.android-dir/mms-sms");
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                LstTracker.newCustomEvent(Page).property("exception", e.getMessage()).send();
            }
        }
        // The two app schemes are matched by prefix, but the third check matches its host text
        // anywhere in the URL, even inside a query string.
        if (url.startsWith("alipays") || url.startsWith("taobao") || url.contains("work.weixin.qq.com")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                LstTracker.newCustomEvent(Page).property("exception", e.getMessage()).send();
            }
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Reload URLs are handed back to the caller before any rewriting happens.
            if (getInstance().isReloadUrl(url)) {
                return false;
            }
            // The navigation-converted result is used only when it is still an http(s) URL;
            // otherwise the original URL continues.
            String filtered = getInstance().disposeUrlByNav(url);
            if (filtered.startsWith("http://") || filtered.startsWith("https://")) {
                url = filtered;
            }
            url = getInstance().convertUrlToWingWeb(url);

            // For the QR-code check page the current Activity is finished, yet the URL is still
            // routed below because this branch does not return.
            if (!TextUtils.isEmpty(url) && url.startsWith("https://login.m.taobao.com/qrcodeCheck.htm") && context != null && context instanceof Activity) {
                ((Activity) context).finish();
            }else if (!TextUtils.isEmpty(url) && (url.contains("/menu-archive")) && context instanceof Activity){
                // Menu-archive URLs are routed with a WebKitType extra set to the decimal string
                // of SYSTEM's ordinal, and return early so the plain route below is skipped.
                Intent intent=new Intent();
                intent.putExtra("WebKitType",WebKitType.SYSTEM.ordinal()+"");
                Services.router().to(context,Uri.parse(url),intent);
                return true;
            }
            Services.router().to(context, Uri.parse(url));
        }
        return true;
    }

    /**
     * Prefix checks only, so any query or path appended after these three fixed URLs still counts
     * as a reload.
     */
    private boolean isReloadUrl(String url) {
        return url != null &&
                (url.startsWith("https://h5.m.1688.com/lst/page/index.html") || url.startsWith("https://m.1688.com/pass.html?done=https%3A%2F%2F8.1688.com%2F%2Fwap%2Fbuyer%2Flanding.htm") || url.startsWith("https://8.1688.com/wap/buyer/noPermission.htm"));
    }

    /**
     * Takes the first dot-separated label of the host, so host shop.a.b gives shop; empty input
     * gives null.
     */
    public String getProductKey(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            return uri.getHost().split("\\.")[0];
        }

        return null;
    }

    /**
     * The first occurrence of the host is swapped for WING_WEB_ONLINE_HOST followed by the product
     * key, so the key becomes the first path segment. A URL with host shop.a.b and path /p ends up
     * as the scheme, then WING_WEB_ONLINE_HOST, then shop/p. Quoting keeps dots in the host and
     * any dollar sign in the replacement literal.
     */
    public String convertUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String scheme = uri.getScheme();
            url = fixHttpSchema(url.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(WING_WEB_ONLINE_HOST + getProductKey(url))));
        }

        return url;
    }

    public String disposeUrlByNav(String url) {
        return DepBridge.convertUrlForWindvane(url);
    }

    /**
     * Unlike the other checks it retries only the config source, never the asset. A URL counts as
     * blacklisted when its host equals an entry or when isBlackUrl finds a pattern match.
     */
    public boolean isBlackTitle(String url) {
        if (mBlackTitleArray == null || mBlackTitleArray.size() == 0) {
            init();
        }

        if (TextUtils.isEmpty(url) || mBlackTitleArray == null) {
            return false;
        }

        String host = Uri.parse(url).getHost();
        return mBlackTitleArray.contains(host) || isBlackUrl(url);
    }

    /**
     * The query is cut off first, and each entry is used as a regular expression with
     * String.matches, so it must match the whole remaining URL; a bare host entry matches only a
     * URL that is exactly that host.
     */
    private boolean isBlackUrl(String url) {
        if (url.indexOf('?') != -1) {
            url = url.substring(0, url.indexOf('?'));
        }
        if (mBlackTitleArray == null || TextUtils.isEmpty(url)) return false;
        for (int i = 0; i < mBlackTitleArray.size(); i++) {
            if (url.matches(mBlackTitleArray.getString(i))) {
                return true;
            }
        }
        return false;
    }

    public String convertUrlForWingWeb(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String scheme = uri.getScheme();

        return url;
    }

    /**
     * Ends with a slash so the product key appended by convertUrl lands in the path; it is public
     * and non-final, so a reassignment changes the target for every caller.
     */
    public static String WING_WEB_ONLINE_HOST = "h5.m.1688.com/";

    public String fixHttpSchema(String url) {
        if (url == null) return null;
        boolean isSchemeHttps = isTransferToHttps();
        if (url.startsWith("//")) {
            if (isSchemeHttps) {
                url = "https:" + url;
            } else {
                url = "http:" + url;
            }
        }
        return url;
    }

    private boolean isTransferToHttps() {
        //TODO 是否统一转成https
        return false;
    }

}
