/*
 * Redirects https links on three fixed hosts to an internal "router" URI and hands that URI back
 * to the Router. The host prefix selects the authority, tinyui, tinysheet or tinyfloat, and the
 * path and query are kept. Redirected and empty URIs stop the current navigation through call's
 * null return; any other URI passes through unchanged.
 */
package com.alibaba.wireless.lst.common.router.navinterceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.common.router.interceptor.NavInterceptor;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.router.model.RoutingModel;

public class TinyUINavInterceptor implements NavInterceptor {
    @Override
    public int intercept(RoutingModel routingModel) {
        // A null or empty URI returns -1, so call returns null and navigation stops.
        if(TextUtils.isEmpty(routingModel.uri)){
            return -1;
        }

        String vm = null;

        if(routingModel.uri.startsWith("https://tinyui.m.1688.com")){
            vm = "tinyui";
        }else if(routingModel.uri.startsWith("https://tinysheet.m.1688.com")){
            vm = "tinysheet";
        }else if(routingModel.uri.startsWith("https://tinyfloat.m.1688.com")){
            vm = "tinyfloat";
        }

        if(vm != null) {
            Uri.Builder builder = Uri.parse(routingModel.uri).buildUpon();

            builder.scheme("router");
            builder.authority(vm);

            routingModel.uri = builder.build().toString();
            // The same model, now holding the rewritten URI, is routed again, and -1 ends the
            // original navigation.
            Router.getInstance().route(routingModel.getContext(), routingModel);

            return -1;
        }


        return 0;
    }

    @Override
    public RoutingModel call(RoutingModel context) {
        int result = intercept(context);

        if(result == -1 || result == 1){
            return null;
        }

        return context;
    }
}
