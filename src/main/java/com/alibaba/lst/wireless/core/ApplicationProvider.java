package com.alibaba.lst.wireless.core;

import android.app.Application;

/**
 * Holds the application for code that has no context of its own.
 */
public class ApplicationProvider {
    private static Application sApplication;

    public static void set(Application application) {
        sApplication = application;
    }

    public static Application get() {
        return sApplication;
    }
}
