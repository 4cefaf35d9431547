package com.alibaba.wireless.lst.common.router;

/**
 * One page rule of the route config: whether the page at uri needs a signed-in user.
 */
public class PagePermission {

    private String uri;
    private boolean isLogin;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
