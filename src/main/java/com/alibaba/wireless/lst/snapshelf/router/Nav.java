/*
 * Opens a URL from inside the app in one of three ways. When the runtime environment reports LST,
 * the shared Router handles the URL and the direct flag is ignored. Otherwise an intent limited to
 * this app's package is started, carrying either the URL itself or the URL encoded as the url
 * parameter of a fixed navigation URI.
 */
package com.alibaba.wireless.lst.snapshelf.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.snapshelf.environment.RuntimeEnvironment;
import com.alibaba.wireless.lst.tracker.LstTracker;

import java.net.URLEncoder;

public class Nav {

    private static final String TAG = "Nav";

    /**
     * @param context
     * @param url
     * @param direct  是否直接启动url 非直接启动的话，会走页面中转
     */
    public static void to(Context context, String url, boolean direct) {
        // A request code of -1 means no result is wanted: it becomes false for the Router, and
        // Android treats a negative code in startActivityForResult like a plain start.
        to(context, url, direct, -1);
    }

    /**
     * 跳转
     *
     * @param context
     * @param url
     * @param requestCode
     * @param direct
     */
    public static void to(Context context, String url, boolean direct, int requestCode) {
        if (RuntimeEnvironment.isLst(context)) {
            // The third argument is true for any request code other than -1, so the three-argument
            // overload always passes false.
            Router.getInstance().route(context, url, requestCode != -1);
            return;
        }
        if (direct) {
            Intent intent = new Intent();
            // Restricting the package means only components of this app can resolve the URI.
            intent.setPackage(context.getPackageName());
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        } else {
            try {
                Intent intent = new Intent();
                // Encoding makes the whole URL, with its own ?, = and &, travel as one query
                // value; for example "a?b=1" becomes "a%3Fb%3D1".
                url = URLEncoder.encode(url, "UTF-8");
                intent.setPackage(context.getPackageName());
                intent.setData(Uri.parse("lstywy1688://nav?url=" + url));
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            } catch (Exception e) {
                // A failure while encoding or starting the activity is reported as a tracker event
                // with control "excep" and the message, and nothing is opened.
                LstTracker.newCustomEvent(TAG)
                        .control("excep")
                        .property("excep", e.getLocalizedMessage())
                        .send();
            }
        }
    }
}
