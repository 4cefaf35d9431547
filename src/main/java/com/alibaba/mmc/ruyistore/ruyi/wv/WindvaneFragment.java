/*
 * Hosts a web page in a fragment and shapes how it loads, navigates and shows the chrome around
 * it. A web view client records a start time per URL when a page starts. When the page finishes,
 * it injects a share-button script and reports slow or untimed loads. Its shouldOverrideUrlLoading
 * sends each link to native navigation, to toEloan, to the base web handling or to an external
 * ACTION_VIEW intent. A chrome client drives netResultView from load progress, closes the activity
 * on a console signal, and skips page titles once onUrlTitleParam has set one through
 * mIsTitleHandled. onViewCreated installs the retry error view, subscribes to FailedH5Event and
 * reads config and redirectConfig, and onDestroyView ends the subscriptions.
 */
package com.alibaba.mmc.ruyistore.ruyi.wv;

import android.app.Activity;
import android.content.BroadcastReceiver;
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
import android.webkit.ConsoleMessage;

import com.alibaba.mmc.ruyistore.common_ui.dialog.NetResultView;
import com.alibaba.mmc.ruyistore.ruyi.eloan.EloanWebActivity;
import com.alibaba.mmc.windvane.FailedH5Event;
import com.alibaba.mmc.windvane.OnBackPressedListener;
import com.alibaba.mmc.windvane.intercepter.UrlConfig;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.router.Nav;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.core.LstWebChromeClient;
import com.alibaba.wireless.lst.wc.core.LstWebViewClient;
import com.alibaba.wireless.lst.wc.handler.IActionBar;
import com.tmall.campus.configcenter.ConfigUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements OnBackPressedListener so the host activity can hand back presses to
 * onFragmentBackPressed.
 */
public class WindvaneFragment extends LstWebViewFragment implements OnBackPressedListener {
    private static final String CONFIG_ORANGE_GROUP = "default_orange_group";
    /**
     * Config keys whose values fill config and redirectConfig in onViewCreated, read with an empty
     * default.
     */
    private static final String CONFIG_FEIQUAN_CONFIG = "config_feiquan_domain";
    private static final String CONFIG_FEIQUAN_REDIRECT = "config_feiquan_redirect";

    private String TAG = "WindvaneFragment";
    /**
     * Intent extra key under which toEloan passes the link to EloanWebActivity.
     */
    private static final String URL = "url";
    /**
     * Set in onAttach; toEloan and onFragmentBackPressed rely on it, so they need the fragment to
     * have been attached.
     */
    private Activity activity;

    /**
     * Unsubscribed in onDestroyView together with subscription.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * FailedH5Event subscription made in onViewCreated and ended in onDestroyView, so the two
     * calls run as a pair.
     */
    private Subscription subscription;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    /**
     * Reuses netResultView once created, so the loading view and the view that onProgressChanged
     * updates are the same object.
     */
    @Override
    protected View createLoadingView() {
        if (netResultView == null) {
            netResultView = new NetResultView(getActivity());
        }
        return netResultView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * True only while the host activity exists and is neither finishing nor destroyed; this guards
     * the finish() call triggered by the close console message.
     */
    private boolean isActivityAlive() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    protected LstWebViewClient createWebViewClient() {
        return new LstWebViewFragment.LstWebViewClientCompat(getActivity()) {
            // Start time per URL, set in onPageStarted and removed in checkLoadPerformance; a URL
            // that starts but never finishes keeps its entry.
            private Map<String, Long> mStartTimes = new HashMap<>();

            // Sends a LoadException event when the URL has no recorded start, or when the load
            // took over 5000 ms. For example, a start at 1000 and a finish at 7200 gives 6200 ms
            // and is reported, while 4000 ms is not. The entry is then removed, so a later load of
            // the same URL is timed afresh.
            private void checkLoadPerformance(String url, long finish) {
                if (TextUtils.isEmpty(url))
                    return;

                Long start = mStartTimes.get(url);
                if (start == null) {
                    LstTracker.newCustomEvent("Windvane").control("LoadException")
                            .property("url", url).property("loadTime", "no start time").send();
                } else {
                    if (finish - start > 5000L) {
                        LstTracker.newCustomEvent("Windvane").control("LoadException")
                                .property("url", url).property("loadTime", (finish - start) + " ms")
                                .send();
                    }
                }
                mStartTimes.remove(url);
            }

            @Override
            public void onPageStarted(IWVWebView view, String url, Bitmap favicon) {
                if (!TextUtils.isEmpty(url)) {
                    // Empty URLs are not timed, which matches the early return in
                    // checkLoadPerformance.
                    mStartTimes.put(url, System.currentTimeMillis());
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(IWVWebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after the base handling so the injected script sees the loaded document;
                // the finish time is taken at this point.
                loadToolBarJs(view);
                checkLoadPerformance(url, System.currentTimeMillis());
            }

            @Override
            public boolean shouldOverrideUrlLoading(IWVWebView view, String url) {
                // Empty links and reloads of the current URL go straight to the base handling.
                if (TextUtils.isEmpty(url) || url.equals(view.getUrl()))
                    return super.shouldOverrideUrlLoading(view, url);

                // Links that UrlConfig marks as native open through Nav with request code 1000,
                // and the web view does not load them.
                if (UrlConfig.getInstance().isNative(url)) {
                    Nav.from(WindvaneFragment.this.getActivity()).to(Uri.parse(url), 1000);
                    return true;
                }
                // Every later check uses this normalised string rather than the raw url.
                String str = UrlConfig.getInstance().fixHttpSchema(url);

                // When a non-empty config value appears in the link, the link opens in
                // EloanWebActivity if it also contains redirectConfig. Otherwise the method
                // returns false so the web view loads the link itself, and the later checks are
                // skipped.
                if (!TextUtils.isEmpty(config) && str.contains(config)) {
                    if (str.contains(redirectConfig)) {
                        toEloan(str);
                        return true;
                    } else {
                        return false;
                    }
                }
                // UrlConfig may consume the link as an action, and in that case nothing more is
                // done.
                if (UrlConfig.getInstance().actionToUrl(WindvaneFragment.this.getActivity(), view, str))
                    return true;

                // Web links go to the base handling with the normalised URL.
                if (str.startsWith("http") || str.startsWith("https"))
                    return super.shouldOverrideUrlLoading(view, str);

                // Any other scheme goes to the system as a browsable ACTION_VIEW intent in a new
                // task; startActivity throws ActivityNotFoundException if no app handles it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri content_url = Uri.parse(str);
                intent.setData(content_url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            }
        };
    }

    /**
     * Uses the activity saved in onAttach as the intent's context.
     */
    private void toEloan(String url) {
        Intent intent = new Intent(activity, EloanWebActivity.class);
        intent.putExtra(URL, url);
        startActivity(intent);
    }

    /**
     * When a meta tag named share has the content on, the page script builds a share link. It uses
     * the share-title, share-description and share-image meta tags, falling back to empty text or
     * the first link element's href, plus the current location. It then asks the native header
     * through WindVane to show a single share button pointing at that link.
     */
    private void loadToolBarJs(IWVWebView view) {
        view.loadUrl(
                "javascript: function checkMetaButton(){ var share = document.getElementsByTagName('meta')['share']; share = share==null?null:share.content; if(share == 'on'){ var shareTitle = document.getElementsByTagName('meta')['share-title']; shareTitle = shareTitle==null?null:shareTitle.content; if(null == shareTitle){ shareTitle = ''; }; var shareDescription = document.getElementsByTagName('meta')['share-description']; shareDescription = shareDescription==null?null:shareDescription.content; if(shareDescription == null){ shareDescription = ''; }; var shareImage = document.getElementsByTagName('meta')['share-image']; shareImage = shareImage==null?null:shareImage.content; if(shareImage == null){ shareImage=document.getElementsByTagName('link')[0].href; }; var shareUrl = window.location.href; var menuUrl = 'http://native.m.1688.com/page/share.html?'+'shareTitle='+shareTitle+'&shareDescription='+shareDescription+'&shareImage='+encodeURI(shareImage)+'&shareUrl='+encodeURI(shareUrl); var buttonImage = 'https://gw.alicdn.com/tfs/TB1apizSFXXXXaxaXXXXXXXXXXX-80-80.png'; var param = {from:'meta',data:[{label:'分享',actionUrl:menuUrl,image:buttonImage}]}; window.WindVane.call('NativeHeader','setButtonItems',JSON.stringify(param)); } else{ } } checkMetaButton();");
    }

    @Override
    protected LstWebChromeClient createWebChromeClient() {
        return new LstWebViewFragment.LstWebChromeClientCompat(getActivity()) {
            @Override
            public void onProgressChanged(IWVWebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A page whose URL carries query parameter __noloading__=1 leaves netResultView
                // alone; otherwise progress 100 marks success and any lower value shows loading.
                boolean noloading = false;
                if (view.getUrl() != null) {
                    Uri uri = Uri.parse(view.getUrl());
                    noloading = uri != null && "1".equals(uri.getQueryParameter("__noloading__"));
                }
                if (!noloading) {
                    if (netResultView != null) {
                        if (newProgress == 100) {
                            netResultView.onSuccess();
                        } else {
                            netResultView.onLoading();
                        }
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage == null)
                    return super.onConsoleMessage(consoleMessage);

                String content = consoleMessage.message();
                // A console message that reads exactly __closeForRedirect__ after trimming closes
                // the host activity if it is still alive, so page script can end the screen; the
                // message then counts as handled.
                if (!TextUtils.isEmpty(content) && "__closeForRedirect__".equals(content.trim())
                        && isActivityAlive()) {
                    WindvaneFragment.this.getActivity().finish();
                    return true;
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onReceivedTitle(IWVWebView view, String title) {
                // After onUrlTitleParam has set a title from the URL, the page's own title is
                // ignored once; the flag is cleared on every call so the next title shows
                // normally.
                if (!mIsTitleHandled) {
                    super.onReceivedTitle(view, title);
                }
                mIsTitleHandled = false;
            }
        };
    }

    private List<String> mWhiltList = CameraBroadcastWhiteList.getUrlList();// 白名单，当前未使用

    /**
     * Loading view created lazily in createLoadingView and driven by onProgressChanged; it stays
     * null until then, which onProgressChanged checks.
     */
    private NetResultView netResultView;

    /**
     * Values read in onViewCreated that shouldOverrideUrlLoading matches links against.
     */
    private String config;
    private String redirectConfig;
    /**
     * Set by onUrlTitleParam and consumed by onReceivedTitle, so a title given in the URL wins
     * over the page's title.
     */
    private boolean mIsTitleHandled = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A separate NetResultView serves as the web view's error page, and its button reloads
        // through refresh.
        NetResultView errroView = new NetResultView(getActivity());
        errroView.setButton("点击重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        getWebView().getWVUIModel().setErrorView(errroView);
        // Acts only on failures reported for this fragment's own web view, compared by identity
        // through the event's weak reference, and then shows the error page.
        subscription = EasyRxBus.getDefault().getBus(FailedH5Event.class).subscribe(new Action1<FailedH5Event>() {
            @Override
            public void call(FailedH5Event failedH5Event) {
                if (failedH5Event.view != null && failedH5Event.view.get() != null) {
                  if (getCoreWebView() == failedH5Event.view.get()) {
                    getWebView().getWVUIModel().loadErrorPage();
                    }
                }
            }
        });
        // An empty config value turns off the config branch in shouldOverrideUrlLoading.
        config = ConfigUtils.readStringConfig(CONFIG_FEIQUAN_CONFIG, "");
        redirectConfig = ConfigUtils.readStringConfig(CONFIG_FEIQUAN_REDIRECT, "");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onUrlHideTitleParam(String url) {
        // Only hosts that implement IActionBar get their action bar hidden; other hosts are left
        // as they are.
        if (!(getActivity() instanceof IActionBar)) {
            return;
        }
        IActionBar actionBar = (IActionBar) getActivity();
        actionBar.hideActionBar();
    }

    @Override
    protected void onUrlTitleParam(String url, String title) {
        // Shows the action bar, uses the title from the URL as the activity title, and sets
        // mIsTitleHandled so the next page title is skipped.
        if (!(getActivity() instanceof IActionBar)) {
            return;
        }
        IActionBar actionBar = ((IActionBar) getActivity());
        actionBar.showActionBar();
        getActivity().setTitle(title);
        mIsTitleHandled = true;
    }

    @Override
    protected boolean onPageStarted(String url) {
        // The base class decides first, and a true result from it ends handling here.
        if (super.onPageStarted(url)) {
            return true;
        }
        if (!(getActivity() instanceof IActionBar)) {
            return false;
        }
        IActionBar actionBar = ((IActionBar) getActivity());
        // Black-title URLs, product pages and pages on the h5 host checked below hide the bar, and
        // every other page shows it; with an IActionBar host the start is always reported as
        // handled.
        if (UrlConfig.getInstance().isBlackTitle(url)) {
            actionBar.hideActionBar();
            return true;
        }
        if (UrlConfig.getInstance().isProduct(url) || url.startsWith("http://h5.m.1688.com") || url.startsWith("https://h5.m.1688.com")) {
            actionBar.hideActionBar();
        } else {
            actionBar.showActionBar();
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both subscriptions end with the view, so no event reaches a fragment that has no web
        // view.
        subscription.unsubscribe();
        mCompositeSubscription.unsubscribe();
    }

    @Override
    public void onFragmentBackPressed() {
        // Steps back through the web view history first, and passes the press to the activity only
        // when no history is left.
        if (getWebView().canGoBack()) {
            getWebView().back();
        } else {
            activity.onBackPressed();
        }
    }
}
