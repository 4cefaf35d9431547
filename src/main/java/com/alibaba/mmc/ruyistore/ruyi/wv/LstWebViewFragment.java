/*
 * Hosts an LstWebView inside a Fragment and keeps the page title and the loading overlay in step
 * with the page. loadUrl may be called before any view exists: it only stores url and postData,
 * and onCreateView replays them after building the web view and attaching the clients and loading
 * view. When a page starts, its query parameters can set or hide the host activity's title. Once a
 * title arrives, each progress change restarts a 3-second timer that hides the loading view. A
 * page finish or view destruction cancels that timer. Pause, resume, back and activity results are
 * passed through to the web view.
 */
package com.alibaba.mmc.ruyistore.ruyi.wv;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.core.LstWebChromeClient;
import com.alibaba.wireless.lst.wc.core.LstWebView;
import com.alibaba.wireless.lst.wc.core.LstWebViewClient;
import com.alibaba.wireless.lst.wc.core.WebKitType;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LstWebViewFragment extends Fragment {
    private LstWebView mWebView;
    public String url;
    private byte[] postData;
    private View mLoadingView;
    private LstWebChromeClient mChromeClient;
    private LstWebViewClient mWebClient;
    /**
     * Argument key whose int value is read in onCreate as an ordinal of WebKitType; it must be a
     * valid ordinal or the array lookup fails.
     */
    public static String TYPE = "type";
    private WebKitType type = WebKitType.UC;
    /**
     * Set when a title is shown and cleared on every page start, so the delayed loading-view hide
     * waits for the current page's own title.
     */
    private boolean receivedTitle;
    /**
     * Pending timer that will hide the loading view; at most one is kept, because
     * hideLoadingViewDelay cancels the old one first.
     */
    private Subscription delayCloseLoadingViewSub = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getArguments();
        if (bd != null){
            // Without the key the current default (UC) ordinal comes back, so type stays
            // unchanged.
            int typeOrdinal = bd.getInt(TYPE, type.ordinal());
            type=WebKitType.values()[typeOrdinal];
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the url is saved; postData is not, so a restored fragment reloads the page without
        // its body.
        outState.putString("url",url);
    }

    public void loadUrl(String url) {
        loadUrl(url,null);
    }

    public void loadUrl(String url, byte[] data) {
        // An empty url is ignored and the previous url and body stay in place.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            this.postData = data;
            // Before onCreateView the values are only stored; onCreateView later calls this again
            // with them.
            if (mWebView != null) {
                if (data != null) {
                    mWebView.postUrl(url, data);
                } else {
                    mWebView.loadUrl(url);
                }
            }
        }
    }

    public void refresh() {
        if (mWebView != null) {
            mWebView.refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelHideLoadingViewDelay();
        if (mWebView != null) {
            // The view is nulled so that getWebView builds a fresh one on the next onCreateView,
            // while the client, chrome client and loading view fields are kept and reattached.
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onPause() {
        if (mWebView != null){
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mWebView != null){
            mWebView.onResume();
        }
        super.onResume();
    }

    private void cancelHideLoadingViewDelay() {
        if (delayCloseLoadingViewSub != null) {
            delayCloseLoadingViewSub.unsubscribe();
            delayCloseLoadingViewSub = null;
        }
    }

    private void hideLoadingViewDelay() {
        cancelHideLoadingViewDelay();

        // The timer runs on the computation scheduler, but its callback is moved to the main
        // thread because hiding the loading view touches views.
        delayCloseLoadingViewSub = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (mWebView != null && mWebView.getWVUIModel() != null) {
                            // hide loading
                            mWebView.getWVUIModel().hideLoadingView();
                        }
                    }
                });
    }

    /*
    当当前WebView跳转页面时,会触发此方法给子类处理,目前用于处理传递进来的title参数
     */
    protected boolean onPageStarted(String url){
        if (TextUtils.isEmpty(url)){
            return false;
        }
        // Opaque URIs such as "mailto:x" are rejected first, because Uri.getQueryParameter throws
        // on non-hierarchical URIs.
        Uri uri = Uri.parse(url);
        if (uri.isOpaque() || uri.getQuery() == null) {
            return false;
        }

        String existTitle = uri.getQueryParameter("__existtitle__");
        // Checks run in a fixed order: __existtitle__ first, then __showtitle__, then title. For
        // "?title=A&__showtitle__=B" the title becomes "B"; adding "&__existtitle__=1" hides the
        // action bar instead.
        if ("1".equals(existTitle)||"true".equals(existTitle)) {
            onUrlHideTitleParam(url);
            return true;
        }

        //__showtitle__字段优先于title字段
        String title = uri.getQueryParameter("__showtitle__");
        if (!TextUtils.isEmpty(title)){
            onUrlTitleParam(url,title);
            return true;
        }

        String titleParam = uri.getQueryParameter("title");
        if (!TextUtils.isEmpty(titleParam)){
            onUrlTitleParam(url,titleParam);
            return true;
        }
        return false;
    }

    /*
    当存在__existtitle__字段时,会触发
     */
    protected void onUrlHideTitleParam(String url){
        if (getActivity() == null) {
            return;
        }
        // The framework action bar is tried first; the AppCompat support bar is used only when the
        // framework one is null.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null){
            actionBar.hide();
        } else {
            if (getActivity() instanceof AppCompatActivity) {
                androidx.appcompat.app.ActionBar supportActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.hide();
                }
            }

        }
    }

    /*
    当存在title字段时,会触发
     */
    protected void onUrlTitleParam(String url,String title){
        if (getActivity() == null) {
            // With no activity attached the title cannot be set, so the case is reported as a
            // tracking event instead.
            LstTracker.newCustomEvent("Page_LST_WEBVIEW").control("onUrlTitleParam").property("getActivity", "isNull").send();
        } else {
            getActivity().setTitle(title);
        }
    }

    /**
     * Hook for subclasses; onCreateView calls it only while mWebClient is still null, so a client
     * set earlier through setWebViewClient wins.
     */
    protected LstWebViewClient createWebViewClient() {
        return new LstWebViewClientCompat(getActivity());
    }

    protected LstWebChromeClient createWebChromeClient() {
        return new LstWebChromeClientCompat(getActivity());
    }


    protected View createLoadingView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.layout_webview_loading, null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A url set through loadUrl before the view was created takes precedence over the saved
        // one.
        if (TextUtils.isEmpty(url)) {
            if (savedInstanceState != null) {
                url = savedInstanceState.getString("url");
            }
        }
        // The web view is created first so that the setters below attach to it and do not merely
        // store their arguments.
        LstWebView webView = getWebView();
        if (mWebClient == null){
            mWebClient = createWebViewClient();
        }
        setWebViewClient(mWebClient);

        if (mChromeClient == null){
            mChromeClient = createWebChromeClient();
        }
        setWebChromeClient(mChromeClient);

        if (mLoadingView == null){
            mLoadingView = createLoadingView();
        }
        // The loading view is installed before loadUrl so that it can show for the first load.
        setLoadingView(mLoadingView);


        loadUrl(url,postData);
        return webView;
    }

    public void setLoadingView(View loadingView) {
        if (loadingView != null){
            mLoadingView = loadingView;
            if (mWebView != null) {
                // Showing must be enabled on the UI model before the view is handed to it.
                mWebView.getWVUIModel().enableShowLoading();
                mWebView.getWVUIModel().setLoadingView(loadingView);
            }
        }
    }

    public void setWebViewClient(LstWebViewClient client) {
        if (client != null){
            mWebClient = client;
            if (mWebView != null) {
                mWebView.setWebViewClient(mWebClient);
            }

        }

    }

    public void setWebChromeClient(LstWebChromeClient client) {
        if (client != null){
            mChromeClient = client;
            if (mWebView != null) {
                mWebView.setWebChromeClient(mChromeClient);
            }

        }

    }

    public IWVWebView getCoreWebView(){
        return mWebView == null ? null : mWebView.getCoreWebView();
    }

    public LstWebView getWebView() {
        if (mWebView == null) {
            // The web kit type must already be settled by onCreate, because it is fixed when the
            // view is built.
            mWebView = new LstWebView(getActivity(), type);
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(p);
        }
        return mWebView;
    }

    /**
     * Returns true when a history step was taken, and false when the caller should handle the back
     * press itself.
     */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected class LstWebViewClientCompat extends LstWebViewClient{

        public LstWebViewClientCompat(Context context) {
            super(context);
        }

        @Override
        public void onPageStarted(IWVWebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // The fragment's title handling runs on every page start, and receivedTitle is then
            // reset so the next title belongs to this page.
            LstWebViewFragment.this.onPageStarted(s);
            receivedTitle = false;
        }

        @Override
        public void onPageFinished(IWVWebView webView, String s) {
            super.onPageFinished(webView, s);
            // Once the page has finished loading, any pending delayed hide is dropped.
            cancelHideLoadingViewDelay();
        }
    }

    protected class LstWebChromeClientCompat extends LstWebChromeClient {
        public LstWebChromeClientCompat(Context context) {
            super(context);
        }

        @Override
        public void onProgressChanged(IWVWebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            // Progress changes before the first title do nothing; after it, each change restarts
            // the 3-second timer.
            if (receivedTitle) {
                hideLoadingViewDelay();
            }

        }

        @Override
        public void onReceivedTitle(IWVWebView webView, String s) {
            super.onReceivedTitle(webView, s);
            if (getActivity() == null) {
                LstTracker.newCustomEvent("Page_LST_WEBVIEW").control("onReceivedTitle").property("getActivity", "isNull").send();
            } else {
                // This goes through the host activity's setTitle, which may override it, as
                // WindvaneActivity does.
                getActivity().setTitle(s);
                receivedTitle = true;
            }
        }
    }

}
