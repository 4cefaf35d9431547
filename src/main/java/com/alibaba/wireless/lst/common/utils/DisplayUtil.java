/*
 * Converts between dp and px with the application's display density, reads screen size and
 * density, and scales design values laid out for a 480-px-wide screen. It also hides the soft
 * keyboard for a view and checks whether the top activity of the most recent task belongs to this
 * app. Every method is static and, apart from closeBoard, reads the application context from
 * AppInfo.
 */
package com.alibaba.wireless.lst.common.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class DisplayUtil {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dipToPixel(float dpValue) {
        final float scale = AppInfo.application().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px 的单位 转成为 dp
     */
    public static int pixelToDip(float pxValue) {
        final float scale = AppInfo.application().getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 100 px at density 3.0 gives 33.33 + 0.5, which is 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        // Unlike the other getters, this reads the default display through WindowManager rather
        // than the resource metrics.
        WindowManager wm = (WindowManager) AppInfo.application().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        return dm;
    }

    public static int getDensityDpi() {
        return AppInfo.application().getResources().getDisplayMetrics().densityDpi;
    }

    public static int getScreenHeight() {
        return AppInfo.application().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return AppInfo.application().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScaleWidth(int width) {
        // Multiplies before dividing, so integer truncation happens once: a width of 120 on a
        // 1080-px screen gives 120 * 1080 / 480 = 270. The result is capped at the screen width.
        int scaleWidth = width * getScreenWidth() / 480;
        if (scaleWidth > DisplayUtil.getScreenWidth()) {
            scaleWidth = DisplayUtil.getScreenWidth();
        }
        return scaleWidth;
    }

    public static int getScaleHeight(int height) {
        // Height is scaled by screen width too, which keeps proportions from the 480-px design,
        // and it has no cap.
        int scaleHeight = height * getScreenWidth() / 480;
        return scaleHeight;
    }

    /**
     * 合上键盘
     *
     * @param context
     * @param view
     */
    public static void closeBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isCurrentSys() {
        // getRunningTasks has been deprecated since Android 5.0 and from then on returns only the
        // caller's own tasks. Any missing piece gives false, and the result is a class-name prefix
        // match against the package name.
        ActivityManager activityManager = (ActivityManager) AppInfo.application()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        if (runningTaskInfos == null || runningTaskInfos.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        ComponentName cn = runningTaskInfo.topActivity;
        if (cn == null) {
            return false;
        }
        String topActivity = cn.getClassName();
        if (TextUtils.isEmpty(topActivity)) {
            return false;
        }
        String packageName = AppInfo.application().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return topActivity.startsWith(packageName);
    }

    /**
     * Maps index from a scale of totalStandard to one of curStandard: index 3, total 4 and current
     * 100 give 300 / 4 = 75. A totalStandard of 0 throws ArithmeticException.
     */
    public static int getValueFormRatio(int index, int totalStandard, int curStandard) {
        return curStandard * index / totalStandard;
    }
}
