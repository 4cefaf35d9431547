/*
 * Singleton front end for navigating from an Android context or a Uri. from stores the caller's
 * context on the shared instance, and the to overloads turn a Uri and optional intent extras into
 * a NavContext and pass it to Forward. to(Uri) also records timing with AppMonitor and a start
 * event with LstTracker, then clears the stored context. A new from call is therefore needed to
 * supply a context for the next navigation.
 */
package com.alibaba.wireless.lst.common.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.onlineswitch.Handler;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.Set;

public class Nav {
    public static final String TAG = "Nav";

    private Context mContext;

    /**
     * Shared by all callers, so mContext holds whichever context was passed to the latest from
     * call.
     */
    private static Nav mNav;

    private Nav(Context context) {
        init();
    }

    public static Nav from(Context context) {
        // A null context falls back to the application context.
        if (null == context) {
            context = AppInfo.application();
        }
        if (mNav == null) {
            mNav = new Nav(context);
        }
        mNav.mContext = context;
        return mNav;
    }

    private void init() {
    }

    public void to(Uri uri) {
        // Navigation to a fixed not-found page URL returns without doing anything.
        if (uri.toString().contains("http://h5.m.1688.com/wingdev/notfound.html")) {
            return;
        }
        Log.d(Nav.class, "uri : " + uri);
        AppMonitor.Stat.begin("Nav_To", "Nav", "totalTime");
        LstTracker.newCustomEvent("Nav").control("start").property("url", String.valueOf(uri)).send();
        to(uri, new Intent());
        AppMonitor.Stat.end("Nav_To", "Nav", "totalTime");
        // Clears the stored context so that the singleton stops holding the caller's context.
        mNav.mContext = null;
    }

    public void to(Uri uri, Intent intent) {
        to(uri, intent, -1);
    }

    public void to(Uri uri, Intent intent, final int requestCode) {
        final NavContext navContext = new NavContext();
        final String uriStr = uri.toString();
        navContext.uri = uriStr;
        // The source context is attached only inside the ifEmpty handler of the
        // nav_router_context_attach switch. When that handler does not run, Forward.to falls back
        // to the application context.
        OnlineSwitch.check("nav_router_context_attach").ifEmpty(new Handler() {
            @Override
            public Object handle() {
                navContext.sourceContext(mContext);
                return null;
            }
        }).commit();
        navContext.requestCode(requestCode);
        Forward.sCurrentUrl = uriStr;
        // Extras with null values are skipped. Every other value is stored as its String.valueOf
        // form, for example an Integer 5 becomes "5".
        if (null != intent && null != intent.getExtras()) {
            Set<String> keys = intent.getExtras().keySet();
            for (String key : keys) {
                if (null == intent.getExtras().get(key)) {
                    continue;
                }
                navContext.extraParam(key, String.valueOf(intent.getExtras().get(key)));
            }
        }
        to(navContext);
    }

    /**
     * Unlike the intent overload, this goes through Forward's string path, which copies the URI's
     * query parameters into the model.
     */
    public void to(Uri uri, int requestCode) {
        Forward.to(mContext, uri.toString(), requestCode);
    }

    /**
     * No context is set here; Forward uses the application context if the model has none.
     */
    public void to(RoutingModel model) {
        Forward.to(model);
    }
}
