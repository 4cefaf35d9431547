/*
 * Shows short toasts from any thread by moving to the main thread, and reuses one shared Toast
 * whose text is replaced on each call.
 */
package com.alibaba.wireless.lst.wc.utils;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.alibaba.android.common.ServiceProxyFactory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ToastUtil {

    /**
     * Holds the pending main-thread delivery. It is replaced on every show, so only the latest
     * message is delivered if several arrive before the main thread runs.
     */
    private static Subscription subscription;
    private static Toast toast;

    public static void show(@StringRes int resId) {
        String str = ServiceProxyFactory.getProxy().getApplicationContext().getString(resId);
        show(str);
    }

    public static void show(String str) {
        // Empty or null text is ignored and does not cancel a pending toast.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = Observable.just(str)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // The toast is created lazily with the application context and then only
                        // updated, so rapid calls replace the visible text instead of queueing new
                        // toasts.
                        if (toast == null) {
                            toast = Toast.makeText(ServiceProxyFactory.getProxy().getApplicationContext(), s, Toast.LENGTH_SHORT);
                        } else {
                            toast.setText(s);
                        }
                        toast.show();
                    }
                });
    }
}
