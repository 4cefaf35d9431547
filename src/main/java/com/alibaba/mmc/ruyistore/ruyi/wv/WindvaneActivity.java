/*
 * Activity that shows a web page inside a WindvaneFragment, under a native header view. initView
 * adds the fragment, then resolves the target URL from the "URL" intent extra. The URL is
 * unwrapped from the WING_UI_HEAD wrapper if present and, when UrlConfig calls it a product URL,
 * converted by UrlConfig. The __shownav__ and __showtitle__ query values are remembered, and an
 * optional POST body is built from the "PARAMS" extra before the URL is loaded into the fragment.
 * Title updates and IActionBar calls are forwarded to mHeadTitleView, with the remembered query
 * values taking precedence. A back press can also open a URL given in the page's query.
 */
package com.alibaba.mmc.ruyistore.ruyi.wv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.ruyi.util.StatusBarUtil;
import com.alibaba.mmc.windvane.AlibabaTitleBarActivity;
import com.alibaba.mmc.windvane.NativeHeadTitleView;
import com.alibaba.mmc.windvane.intercepter.UrlConfig;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.handler.IActionBar;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

/**
 *  内置的浏览器
 *
 */
public class WindvaneActivity extends AlibabaTitleBarActivity implements IActionBar {
    public static final int RC_ROUTER = 1000;
    private WindvaneFragment mLstWebViewFragment;
    private NativeHeadTitleView mHeadTitleView;
    private String mShowNav;
    private String mShowTitle;
    private final String WAP = "wap";
    private String url;
    private final String WING_UI_HEAD = "http://wrapper.example/page/loadwap/withhead.html?wap=";

    @Override
    public void initView() {
        StatusBarUtil.INSTANCE.setStatusBarColor(this, getColor(R.color.white));
        // The header must be found before addFragment, which registers the fragment as its back
        // listener.
        mHeadTitleView = findViewById(R.id.activity_windvane_uc_action_bar);

        // The fragment must exist before loadUrl uses it. The commit is asynchronous, so the
        // fragment usually has no WebView yet and just stores the url and body.
        addFragment();
        loadUrl();
        mHeadTitleView.onLoadUrl(url);
        //限制该页面同时存在的实例数量
        setMaxNumOfPageInstance(getLocalClassName(), 6);
    }

    private void addFragment() {
        // create fragment
        mLstWebViewFragment = new WindvaneFragment();
        //设置webkitType

        String type = getIntent().getStringExtra("WebKitType");
        if(!TextUtils.isEmpty(type)) {
            try{
                Bundle bundle = new Bundle();
                bundle.putInt(LstWebViewFragment.TYPE, Integer.parseInt(type));
                mLstWebViewFragment.setArguments(bundle);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.webview_fragment, mLstWebViewFragment).commitAllowingStateLoss();
        mHeadTitleView.setOnBackPressedListener(mLstWebViewFragment);
    }

    //加载url
    private void loadUrl() {
        // onRefresh calls this too, so a refresh repeats the whole pipeline from the original
        // intent and not from the page the user has navigated to.
        String url = dealWithUrlWithTargetUrl(getIntent().getStringExtra("URL"));
        if (UrlConfig.getInstance().isProduct(url)) {
            //转码
            url = UrlConfig.getInstance().convertUrlToWingWeb(url);
        }
        this.url = url;
        if (!TextUtils.isEmpty(this.url)){
            Uri router = Uri.parse(this.url);
            mShowNav = router.getQueryParameter("__shownav__");
            mShowTitle = router.getQueryParameter("__showtitle__");
        }
        LstTracker.newCustomEvent("windvane").control("activity_loadUrl").property("url",this.url).send();
        byte[] postData = parseIntent(getIntent());
        // An empty or missing body means a plain load instead of a POST.
        if (postData != null && postData.length != 0){
            mLstWebViewFragment.loadUrl(this.url,postData);
        } else {
            mLstWebViewFragment.loadUrl(this.url);
        }
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onRefresh() {
        loadUrl();
    }

    // intent中读取数据
    private byte[] parseIntent(Intent intent) {
        byte[] array = null;
        try{
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                String paramsJson = bundle.getString("PARAMS");
                String params = parseParamsFromJson(paramsJson);
                if(!TextUtils.isEmpty(params)) {
                    // Any failure while reading the extras yields null, which makes loadUrl fall
                    // back to a plain load.
                    array = params.getBytes();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return  array;
    }

    // 从json字符串中解析参数
    private String parseParamsFromJson(String paramsJson) {
        String params = "";
        try{
            // Each top-level key and value is URL-encoded and joined with "&"; {"a":"1 2","b":"x"}
            // gives "a=1+2&b=x". Pair order follows the JSON object's key iteration.
            JSONObject object = JSON.parseObject(paramsJson);
            if (object != null) {
                Iterator<String> iterator = object.keySet().iterator();
                int i = 0;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // A null value is turned into the literal text "null" by String.valueOf.
                    String encodedPair = URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(object.getString(key)), "UTF-8");
                    if (i == 0) {
                        params += encodedPair;
                    } else {
                        params += "&" + encodedPair;
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            // Input that is not JSON, for example "a=1&b=2", throws here and is then used
            // unchanged as the body.
            params = paramsJson;
        }

        if(TextUtils.isEmpty(params)) {
            params = paramsJson;
        }

        return params;
    }

    @Override
    public void onBackPressed() {
        if (url != null) {
            Uri router = Uri.parse(url);
            // The back URL is read from the resolved start url, not from the page currently shown.
            // After launching it in a new task, super still runs so that this activity handles the
            // back press as usual.
            String backurl = router.getQueryParameter("back_key_pressed_backurl");
            if (!TextUtils.isEmpty(backurl)) {
                try {
                    LstTracker.newCustomEvent(null).control("back_key_pressed_backurl").property("uri", url).send();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(backurl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to the fragment so that its web view receives them.
        mLstWebViewFragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        EasyRxBus.removeContext(this);
        super.onDestroy();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Any non-empty __shownav__ other than "true", for example "false", hides the header; when
        // it is missing the header is shown.
        if (!TextUtils.isEmpty(mShowNav) && !"true".equals(mShowNav)) {
            mHeadTitleView.setVisibility(View.GONE);
        } else {
            mHeadTitleView.setVisibility(View.VISIBLE);
            // __showtitle__ always wins over page titles, and a title that parses as a valid URL
            // is skipped, keeping the previous header text.
            if(!TextUtils.isEmpty(mShowTitle)) {
                mHeadTitleView.setTitle(mShowTitle);
            } else if (!URLUtil.isValidUrl(title.toString())) {
                mHeadTitleView.setTitle(title);
            }
        }
    }

    /**
     * 处理带头部包装的Url，取出其中wap参数携带的目标Url
     *
     */
    private String dealWithUrlWithTargetUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            if (url.startsWith(WING_UI_HEAD)) {
                Uri router = Uri.parse(url);
                // getQueryParameter already decodes the wap value once, and URLDecoder decodes it
                // a second time, so a doubly encoded target comes back plain.
                return URLDecoder.decode(router.getQueryParameter(WAP));
            } else {
                return url;
            }
        }
    }

    @Override
    protected boolean enableLightStatusBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_windvane_layout;
    }

    @Override
    public String getPageName() {
        // Null until loadUrl has run in initView.
        return url;
    }

    /**
     * The IActionBar methods below delegate straight to the header view; only setActionBarTitle
     * adds a rule, letting __showtitle__ override titles set by the page.
     */
    @Override
    public void setActionBarStyle(String style) {
        mHeadTitleView.setActionBarStyle(style);
    }

    @Override
    public void setActionBarTitle(String title) {
        if(!TextUtils.isEmpty(mShowTitle)) {
            mHeadTitleView.setActionBarTitle(mShowTitle);
        } else {
            mHeadTitleView.setActionBarTitle(title);
        }

    }

    @Override
    public void setActionBarTextColor(int color) {
        mHeadTitleView.setActionBarTextColor(color);
    }

    @Override
    public void setActionBarIcon(String url) {
        mHeadTitleView.setActionBarIcon(url);
    }

    @Override
    public void setActionBarRightMenus(String menus, IWVWebView webView) {
        mHeadTitleView.setActionBarRightMenus(menus, webView);
    }

    @Override
    public String getActionBarRightMenus() {
        return mHeadTitleView.getActionBarRightMenus();
    }

    @Override
    public void setActionBarExtMenus(List<NativeMenuInfo> extNewMenus, IWVWebView webView) {
        mHeadTitleView.setActionBarExtMenus(extNewMenus, webView);
    }

    @Override
    public void setActionBarMenus(List<NativeMenuInfo> extNewMenus, IWVWebView webView) {
        mHeadTitleView.setActionBarMenus(extNewMenus, webView);
    }

    @Override
    public void setActionBarBackground(int colorId) {
        mHeadTitleView.setActionBarBackground(colorId);
    }

    @Override
    public void setActionBarBackground(String s) {
        mHeadTitleView.setActionBarBackground(s);
    }

    @Override
    public void clearActionBarMenus() {
        mHeadTitleView.clearActionBarMenus();
    }

    @Override
    public void clearActionBarExtMenus() {
        mHeadTitleView.clearActionBarExtMenus();
    }

    @Override
    public void showActionBar() {
        mHeadTitleView.showActionBar();
    }

    @Override
    public void hideActionBar() {
        mHeadTitleView.hideActionBar();
    }
}
