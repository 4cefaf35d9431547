/*
 * Routes calls from page script to subscriber objects by name. A static registry maps names to
 * subscriber classes, and each dispatcher lazily makes one instance per name for its web view.
 * Arguments arrive as a JSON array string and are split into strings before onCall; results go
 * back as JSON text. Lifecycle and activity results are forwarded to the subscribers made so far,
 * in creation order.
 */
package com.alibaba.wireless.lst.wc.jsbridge;

import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page's "ali1688" object: ali1688.call(name, method, paramsJsonArray) runs the method of the
 * subscriber registered under name, made once for this web view, and returns its result as JSON
 * (null when there is none). It hands the web view's lifecycle and activity results to the
 * subscribers it made.
 */
public class LstJsBridgeDispatcher {
    /**
     * Shared by every dispatcher. Registering a name again replaces its class, which affects only
     * subscribers made after that.
     */
    private static final Map<String, Class<? extends BaseSubscriber>> REGISTRY = new ConcurrentHashMap<>();

    private final IWVWebView mWebView;
    /**
     * Guarded by this dispatcher's lock; insertion order is the order in which subscribers were
     * first called.
     */
    private final Map<String, BaseSubscriber> mSubscribers = new LinkedHashMap<>();

    public static void register(String name, Class<? extends BaseSubscriber> subscriberClass) {
        REGISTRY.put(name, subscriberClass);
    }

    public LstJsBridgeDispatcher(IWVWebView webView) {
        mWebView = webView;
    }

    @JavascriptInterface
    public String call(String name, String method, String params) {
        BaseSubscriber subscriber = subscriber(name);
        // An unregistered name, a subscriber that could not be built, or a null method all answer
        // with a failure result rather than null.
        if (subscriber == null || method == null) {
            return new JsBridgeResult().setSuccess(false).setMessage("no subscriber " + name).toString();
        }
        JsBridgeResult result = subscriber.onCall(method, toArray(params));
        return result == null ? null : result.toString();
    }

    /**
     * Synchronized so that two concurrent calls for the same name make only one subscriber. The
     * class needs a no-argument constructor; if reflection fails nothing is cached, so the next
     * call tries again.
     */
    private synchronized BaseSubscriber subscriber(String name) {
        BaseSubscriber subscriber = mSubscribers.get(name);
        Class<? extends BaseSubscriber> subscriberClass = name == null ? null : REGISTRY.get(name);
        if (subscriber == null && subscriberClass != null) {
            try {
                subscriber = subscriberClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            subscriber.attach(mWebView);
            mSubscribers.put(name, subscriber);
        }
        return subscriber;
    }

    /**
     * Example: '[1,"a",null]' becomes {"1", "a", null}, and a nested object becomes its JSON text.
     * Text that is not a JSON array is passed as the one argument, and null gives no arguments.
     */
    private static String[] toArray(String params) {
        if (params == null) {
            return new String[0];
        }
        try {
            JSONArray array = new JSONArray(params);
            String[] result = new String[array.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = array.isNull(i) ? null : array.get(i).toString();
            }
            return result;
        } catch (JSONException e) {
            return new String[]{params};
        }
    }

    /**
     * Copies under the lock so the callbacks run outside it, and a concurrent call or clear cannot
     * disturb the iteration.
     */
    private synchronized List<BaseSubscriber> subscribers() {
        return new ArrayList<>(mSubscribers.values());
    }

    public void onPause() {
        for (BaseSubscriber subscriber : subscribers()) {
            subscriber.onPause();
        }
    }

    public void onResume() {
        for (BaseSubscriber subscriber : subscribers()) {
            subscriber.onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseSubscriber subscriber : subscribers()) {
            subscriber.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        for (BaseSubscriber subscriber : subscribers()) {
            subscriber.onDestroy();
        }
        // Cleared after the subscribers are notified; a later call makes fresh subscribers.
        synchronized (this) {
            mSubscribers.clear();
        }
    }
}
