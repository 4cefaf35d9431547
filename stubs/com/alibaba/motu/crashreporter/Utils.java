// Stand-in for the Motu crash reporter's Utils: the one helper the program uses.
package com.alibaba.motu.crashreporter;

import android.os.Looper;

public class Utils {
    public static boolean isMainThread(Thread thread) {
        return thread == Looper.getMainLooper().getThread();
    }
}
