/*
 * Holds two pre-release H5 host constants and reads the app's version name from the package
 * manager.
 */
package com.alibaba.mmc.ruyistore.common.core.utils;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.util.Log;

public class AppInfoUtils {
    public static final String HOST_H5_PRE = "https://pre-h5.example/";
    public static final String HOST_H5_PRE_NEW = "https://pre-h5-new.example/";
    public static String getVersionName(Application application) {
        try {
            PackageInfo pinfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return pinfo.versionName;
        }
        catch (Exception e) {
            Log.e("VersionUtil", e.getMessage(), e);
            return "1.0.0";
        }
    }

}
