/*
 * Login callback whose outcome hooks are all empty, so callers override only those they need; a
 * flag set at construction reports whether only the callback should run.
 */
package com.alibaba.wireless.service.user;

public class DefaultLoginListener implements LoginListener{

    private boolean isOnlyCallback = false;

    public DefaultLoginListener() {
        // Defaults to a listener that is not callback-only.
        this(false);
    }

    /**
     * @param onlyCallback true 仅回调不进行其他操作
     */
    public DefaultLoginListener(boolean onlyCallback) {
        this.isOnlyCallback = onlyCallback;
    }

    /**
     * @return true 仅回调不进行其他操作
     */
    public boolean isOnlyCallback() {
        return isOnlyCallback;
    }


    public void success() {

    }

    /**
     * 取消登录
     */
    public void cancel() {
    }

    /**
     * 延迟登录
     */
    public void weedout() {

    }
    /**
     * 登录失败
     */
    public void failured()
    {

    }

}
