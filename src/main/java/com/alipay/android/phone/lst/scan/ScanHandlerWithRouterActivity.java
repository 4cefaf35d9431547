/*
 * Implements the Router callback for BaseScanHandlerActivity by sending each URL to the app router
 * with this activity as context.
 */
package com.alipay.android.phone.lst.scan;

public class ScanHandlerWithRouterActivity extends BaseScanHandlerActivity {
    @Override
    public void router(String url) {
        com.alibaba.wireless.lst.router.Router.getInstance().route(this, url);
    }
}
