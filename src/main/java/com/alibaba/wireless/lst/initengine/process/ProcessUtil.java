/*
 * Finds the running process's name and tests whether it is the app's main process, meaning its
 * name equals the package name. The name is read first from /proc/<pid>/cmdline. If that yields
 * nothing, it comes from the ActivityManager's list of running processes. The first non-empty
 * result is cached in a static field and returned by every later call, so later lookups skip both
 * sources. Process.MAIN filtering depends on these answers.
 */
package com.alibaba.wireless.lst.initengine.process;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.lst.initengine.UT;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ProcessUtil {

    public static boolean isMainProcess(Context context) {
        // With no context there is no package name to compare against, so the process is assumed
        // to be main.
        if (context == null) {
            return true;
        }
        String processName = getCurrProcessName(context);
        boolean isMain = true;
        // A null name from a failed lookup leaves isMain true, so an unknown process is treated as
        // main.
        if (processName != null && !context.getPackageName().equals(processName)) {
            isMain = false;
        }
        return isMain;
    }

    /**
     * Only a non-empty value is reused, so a failed lookup is tried again on the next call.
     */
    private static String sProcessName;

    public static String getCurrProcessName(Context context) {
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }

        try {
            sProcessName = getCurrentProcessNameFromProcCmdLine();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // exception or not got the process name just now.
        if (TextUtils.isEmpty(sProcessName) && context != null) {
            sProcessName = getCurrentProcessNameFromActivityManager(context);
        }
        return sProcessName;
    }

    private static String getCurrentProcessNameFromProcCmdLine() {
        String processName = null;
        int pid = android.os.Process.myPid();
        String cmdlinePath = "/proc/" + pid + "/cmdline";
        InputStream input = null;
        // Reads at most 1024 bytes in one read, so a longer cmdline is cut off.
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            input = new FileInputStream(cmdlinePath);
            len = input.read(buffer);
        } catch (Exception e) {
            UT.loge("ProcessUtil getCurrentProcessNameFromProcCmdLine: %s", Log.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // len stays 0 if opening fails, and read returns -1 for an empty file, so both cases
        // return null.
        if (len > 0) {
            processName = new String(buffer, 0, len);
            // trim drops leading and trailing chars at or below space, which includes the NUL
            // bytes that end each cmdline argument.
            processName = processName.trim();
        }
        return processName;
    }

    private static String getCurrentProcessNameFromActivityManager(Context context) {
        String processName = null;

        if (null == context) return processName;

        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(android.app.Service.ACTIVITY_SERVICE);
        if (null == manager) return processName;
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        if (null == processInfoList) return processName;

        // Takes the entry whose pid matches this process. Null entries are skipped, and no match
        // leaves the result null.
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : processInfoList) {
            if (null == appProcessInfo) continue;
            if (appProcessInfo.pid == pid) {
                processName = appProcessInfo.processName;
                break;
            }
        }
        return processName;
    }

}
