// Stand-in for the login SDK's screen helper (com.ali.user.mobile.utils).
package com.ali.user.mobile.utils;

import android.content.Context;

public class ScreenUtil {

    public static int dip2px(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
