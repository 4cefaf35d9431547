/*
 * Holds, in one process-wide instance, the handlers that the container's bridge plugins look up,
 * plus a download listener. Each setter returns the instance, so registrations can chain, as in
 * get().setBaseHandler(a).setShareHandler(b). Each getter returns whatever was last set, or null
 * when nothing was. There is no removal method: setting a handler to null removes it.
 */
package com.alibaba.wireless.lst.wc;

import android.webkit.DownloadListener;

import com.alibaba.wireless.lst.wc.handler.IAccountHandler;
import com.alibaba.wireless.lst.wc.handler.IAliPayHandler;
import com.alibaba.wireless.lst.wc.handler.IBadgeHandler;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.handler.IShareHandler;
import com.alibaba.wireless.lst.wc.handler.IStorageHandler;

/**
 * What the host app gives the web container: the handlers that bridge plugins call, and the
 * listener for downloads that pages start. WindVaneInitJob sets them; a missing handler makes the
 * plugins that need it answer the page with an error.
 */
public class WebContainer {
    private static final WebContainer INSTANCE = new WebContainer();

    /**
     * volatile so a handler set on one thread is seen by plugins that read it on another thread
     * without locking.
     */
    private volatile IBaseHandler baseHandler;
    private volatile IAccountHandler accountHandler;
    private volatile IAliPayHandler aliPayHandler;
    private volatile IShareHandler shareHandler;
    private volatile IStorageHandler storageHandler;
    private volatile IBadgeHandler badgeHandler;
    private volatile DownloadListener downloadListener;

    public static WebContainer get() {
        return INSTANCE;
    }

    public IBaseHandler getBaseHandler() {
        return baseHandler;
    }

    /**
     * Replaces any earlier handler; passing null makes later lookups see none.
     */
    public WebContainer setBaseHandler(IBaseHandler handler) {
        baseHandler = handler;
        return this;
    }

    public IAccountHandler getAccountHandler() {
        return accountHandler;
    }

    public WebContainer setAccountHandler(IAccountHandler handler) {
        accountHandler = handler;
        return this;
    }

    public IAliPayHandler getAliPayHandler() {
        return aliPayHandler;
    }

    public WebContainer setAliPayHandler(IAliPayHandler handler) {
        aliPayHandler = handler;
        return this;
    }

    public IShareHandler getShareHandler() {
        return shareHandler;
    }

    public WebContainer setShareHandler(IShareHandler handler) {
        shareHandler = handler;
        return this;
    }

    public IStorageHandler getStorageHandler() {
        return storageHandler;
    }

    public WebContainer setStorageHandler(IStorageHandler handler) {
        storageHandler = handler;
        return this;
    }

    public IBadgeHandler getBadgeHandler() {
        return badgeHandler;
    }

    public WebContainer setBadgeHandler(IBadgeHandler handler) {
        badgeHandler = handler;
        return this;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }
}
