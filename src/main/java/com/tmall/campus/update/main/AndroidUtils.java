package com.tmall.campus.update.main;

import android.content.Context;
import android.content.pm.PackageManager;

class AndroidUtils {

    /**
     * The installed version code, or 0 when it can't be read.
     */
    static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
