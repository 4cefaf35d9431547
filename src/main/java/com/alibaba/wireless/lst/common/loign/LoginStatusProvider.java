/*
 * Lazily created singleton that only stores login listeners; code handling login outcomes reads
 * the list back to call success, failure, cancel or weedout on each.
 */
package com.alibaba.wireless.lst.common.loign;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LoginStatusProvider {
    public interface LoginListener {
        /**
         * true 去登陆成功以后需要回调  false  不需要回调
         */
        boolean isOnlyCallback();

        /**
         * 登陆成功 回调方法
         */
        void success();

        /**
         * 登陆失败 回调方法
         */
        void failured(Context activity, Bundle data);

        /**
         * 取消登陆 回调方法
         */
        void cancel();

        /**
         * 淘汰
         */
        void weedout();
    }

    private List<LoginListener> loginListenerList = new ArrayList<>();

    private static LoginStatusProvider sInstance;

    public static LoginStatusProvider getInstance() {
        if (sInstance == null) {
            sInstance = new LoginStatusProvider();
        }

        return sInstance;
    }

    public void registerLoginListener(LoginListener loginListener) {
        // The contains check keeps each listener in the list at most once, compared by equals.
        if (!loginListenerList.contains(loginListener)) {
            loginListenerList.add(loginListener);
        }
    }

    public void unRegisterLoginListener(LoginListener loginListener) {
        // Unknown listeners are ignored; since adding prevents duplicates, one remove takes the
        // listener out fully.
        if (loginListenerList.contains(loginListener)) {
            loginListenerList.remove(loginListener);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter the
     * registrations.
     */
    public List<LoginListener> getLoginListenerList() {
        return loginListenerList;
    }
}
