/*
 * Navigation callback that scan handlers call with a URL to open.
 */
package com.alipay.android.phone.lst.scan;

public interface Router {
    void router(String url);
}
