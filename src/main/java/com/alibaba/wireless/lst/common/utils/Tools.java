/*
 * Static helpers for an Android app: main-thread and process checks, version string comparison,
 * URI building, click throttling, dp and sp to pixel conversion, and the app's version name and
 * debug flag. The process name comes from ActivityManager, or from /proc when that lookup throws.
 * Version comparison trims a '-' suffix, splits the rest into nine numeric slots and compares them
 * in order. The only shared state is the last accepted click time used by isFastClick.
 */
package com.alibaba.wireless.lst.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 *
 * 代码片段工具共
 *
 */
public class Tools {

    private static long sLastTime = 0;

    /**
     * 判断当前线程是否主线程
     *
     * @return true:主线程;false:非主线程
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Returns null for a null context or when no running process has this pid; only an exception
     * from the ActivityManager lookup falls back to /proc.
     */
    public static String currentProcessName(Context context) {
        if(context == null) {
            return null;
        }
        String processName = null;
        int pid = android.os.Process.myPid();
        try {
            // 1) 通过ActivityManager 获取进程名
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            // 2) 通过读取/proc/[pid]/cmdline 获取进程名
            return getCurrentProcessNameByCmdLine();
        }
        return processName;
    }

    private static String getCurrentProcessNameByCmdLine() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid()
                            + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder();
            // Stops at the first NUL byte or at end of file, because cmdline separates arguments
            // with NUL; ISO-8859-1 maps each byte to one char.
            while ((c = reader.read()) > 0) {
                processName.append((char) c);
            }
            return processName.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * A null process name gives false.
     */
    public static boolean isUIProcess(Context context) {
        String processName = currentProcessName(context);
        return AppInfo.application().getPackageName().equals(processName);
    }

    private static final int VER_SPLIT_LENGTH = 9;

    /**
     * Splits on '.' and '_' into nine longs, unused slots 0: "2.10_3" gives [2,10,3,0,0,0,0,0,0].
     */
    private static long[] parseVers(String ver) {
        long s[] = new long[VER_SPLIT_LENGTH];
        s[0] = 0L;
        s[1] = 0L;
        s[2] = 0L;
        s[3] = 0L;
        s[4] = 0L;
        s[5] = 0L;
        s[6] = 0L;
        s[7] = 0L;
        s[8] = 0L;
        if (TextUtils.isEmpty(ver))
            return s;
        StringTokenizer tokenizer = new StringTokenizer(ver, "._");
        int i = 0;
        while (tokenizer.hasMoreElements()) {
            // i is already advanced when parsing fails, so "1.a.3" gives [1,0,3,...]; tokens past
            // the ninth are read and dropped because the out-of-bounds store is caught.
            try {
                s[i++] = Long.valueOf(tokenizer.nextToken());
            } catch (Exception e) {
            }
        }
        return s;
    }

    /**
     * Returns 1 when ver2 is higher, -1 when ver1 is, else 0: ("1.2", "1.3-beta") compares [1,2]
     * with [1,3] and returns 1. Missing parts are 0, so "1.2" equals "1.2.0".
     */
    public static int compareVersion(String ver1, String ver2) {
        long[] vers1 = parseVers(removeExtraVersionInfo(ver1));
        long[] vers2 = parseVers(removeExtraVersionInfo(ver2));
        for (int i = 0; i < vers1.length; i++) {
            long v1 = vers2[i];
            long v0 = vers1[i];
            if (v1 > v0) {
                return 1;
            } else if (v1 < v0) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * "3.1.0-SNAPSHOT" becomes "3.1.0"; null and text without '-' come back unchanged.
     */
    public static String removeExtraVersionInfo(String version) {
        if (version != null && version.contains("-")) {
            String[] splitList = version.split("-");
            if (splitList.length > 0) {
                version = splitList[0];
            }
        }
        return version;
    }

    /**
     * Entries with empty or null values are skipped, the rest are appended as key=value& in map
     * order, and the last character is dropped: the trailing '&', or the '?' itself when nothing
     * was appended.
     */
    public static Uri buildUri(String url, HashMap<String, String> params) {
        if (params != null) {
            StringBuilder pb = new StringBuilder(
                    url)
                    .append("?");
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                pb.append(key).append("=").append(value).append("&");
            }
            pb.deleteCharAt(pb.length() - 1);
            url = pb.toString();
        }
        return Uri.parse(url);
    }

    /**
     * Synchronized on the class. Returns true without moving the reference time when less than
     * interval ms passed since the last accepted click: with 500, clicks at 1000, 1300 and 1600
     * are accepted, fast, then accepted as the new reference.
     */
    public static synchronized boolean isFastClick(long interval) {
        long time = SystemClock.elapsedRealtime();
        if (time > sLastTime) {
            if (time - sLastTime < interval) {
                return true;
            }
        }
        sLastTime = time;
        return false;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(float dp) {
        float scale = AppInfo.application().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values: 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 根据 sp 值转换为像素 px 值
     */
    public static final int sp2px(final float sp) {
        // Same rounding, but scaledDensity also reflects the user's font size setting.
        final float scale = AppInfo.application().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public static String getVersionName() {
        try {
            Application application = AppInfo.application();
            PackageManager manager = application.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    application.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            Log.e("VersionUtil", e.getMessage(), e);
            // Any failure, such as a missing package, is logged and answered with this fixed
            // string.
            return "1.0.0.0";
        }
    }

    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
