/*
 * Decides whether a navigation needs a valid login session and, if it does and none exists, holds
 * the navigation until login ends. The target's PagePermission is looked up in
 * Forward.pagePermissions, first under the URI with its query cut off and then under the full URI
 * with spm removed. When that entry requires login and Login.checkSessionValid() is false,
 * intercept starts login, registers a listener that routes to the original URI once login succeeds
 * or fails, and returns -1. call turns -1 into null, which stops the current navigation; 0 lets
 * the model through.
 */
package com.alibaba.wireless.lst.common.router.interceptor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.wireless.lst.common.loign.LoginStatusProvider;
import com.alibaba.wireless.lst.common.router.Forward;
import com.alibaba.wireless.lst.common.router.PagePermission;
import com.alibaba.wireless.lst.common.utils.UrlUtil;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.taobao.login4android.Login;
import com.taobao.tao.log.TLog;

/**
 * 页面权限拦截器
 * 检查是否需要登录
 */
public class PagePermissionIntercepter implements NavInterceptor {


    @Override
    public int intercept(RoutingModel navContext){
        // The first key drops everything from the first '?', so "page/a?x=1" is looked up as
        // "page/a".
        String uri = getUriWithoutQuery(navContext.uri);
        PagePermission pagePermission = Forward.pagePermissions.get(uri);
        if(pagePermission == null) {
            // The fallback keeps the query but strips spm, for entries registered under a full
            // URI.
            if(navContext.uri!=null) {
                String uriWithotSpm= UrlUtil.removeSpm(navContext.uri);
                pagePermission = Forward.pagePermissions.get(uriWithotSpm);
            } else {
                pagePermission = Forward.pagePermissions.get(navContext.uri);
            }
        }

        /**
         * 根据路由中的配置判断当前页面是否需要登录
         */
        if (pagePermission != null
                && pagePermission.getIsLogin()) {
            if (!Login.checkSessionValid()) {
                Login.login(true);

                // The listener keeps navContext so that it can route to the same URI later;
                // success and failure both route there again.
                LoginStatusProvider.getInstance().registerLoginListener(new LoginStatusProvider.LoginListener() {
                    @Override
                    public void success() {
                        routerPage(navContext.getContext(), navContext.uri);
                    }

                    @Override
                    public void failured(Context context, Bundle data) {
                        // errorCode stays 0 and loginType null when login reports failure without
                        // a data bundle.
                        int errorCode = 0;
                        if (data != null) {
                            errorCode = data.getInt("errorCode");
                        }
                        String loginType = data != null ? data.getString("loginType") : null;
                        routerPage(navContext.getContext(), navContext.uri);
                        TLog.loge("PagePermissionIntercepter", "Login_failed", "errorCode",
                                String.valueOf(errorCode), "loginType", loginType);
                    }

                    @Override
                    public void weedout() {

                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public boolean isOnlyCallback() {
                        return true;
                    }
                });

                // -1 makes call return null, so this navigation ends here and only the listener's
                // later routerPage call reaches the page.
                return -1;
            }
        }
        return 0;
    }


    /**
     * Returns null for null, the input unchanged when it has no '?', and otherwise the part before
     * the first '?'.
     */
    private static String getUriWithoutQuery(String uri) {
        if(uri == null){
            return null;
        }
        int i = uri.indexOf('?');
        if (i < 0) {
            return uri;
        }
        return uri.substring(0, i);
    }

    @Override
    public RoutingModel call(RoutingModel context) {
        // -1 and 1 both stop navigation; this intercept only ever returns -1 or 0.
        int result = intercept(context);

        if(result == -1 || result == 1){
            return null;
        }

        return context;
    }

    /**
     * A null or empty URI is skipped, so the listener does nothing for it.
     */
    private void routerPage(Context context, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            Router.getInstance().route(context, uri);
        }
    }
}
