/*
 * Passes page URIs to Nav, which is built from the caller's context, and has no setup or teardown
 * work of its own.
 */
package com.alibaba.wireless.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.lst.common.router.Nav;

/**
 * RouterService over the program's Nav: a null context opens from the application.
 */
public class NavRouterService implements RouterService {
    @Override
    public void to(Context context, Uri uri) {
        // The URI goes to Nav unchanged; nothing is checked or rewritten here.
        Nav.from(context).to(uri);
    }

    @Override
    public void to(Context context, Uri uri, Intent intent) {
        // Same as the two-argument form, but the given intent goes to Nav along with the URI.
        Nav.from(context).to(uri, intent);
    }

    /**
     * The lifecycle callbacks below are empty because Nav keeps no state in this service.
     */
    @Override
    public void init(Context context, ServiceConfig config) {
    }

    @Override
    public void lazyInit() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destory() {
    }
}
