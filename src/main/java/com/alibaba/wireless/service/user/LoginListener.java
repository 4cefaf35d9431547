package com.alibaba.wireless.service.user;

/**
 * Told how a login that the app asked for ended.
 */
public interface LoginListener {
    /** true: only the callbacks run, nothing else follows the login. */
    boolean isOnlyCallback();

    void success();

    void cancel();

    void weedout();

    void failured();
}
