// Stand-in for the uploader SDK (com.uploader.export): process-wide settings (context, the app
// key element of each environment, the dependency).
package com.uploader.export;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploaderGlobal {
    private static volatile Context sContext;
    private static volatile IUploaderDependency sDependency;
    private static final Map<Integer, String> sElements = new ConcurrentHashMap<>();

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void putElement(int environment, String element) {
        sElements.put(environment, element);
    }

    public static String getElement(int environment) {
        return sElements.get(environment);
    }

    public static void putDependency(IUploaderDependency dependency) {
        sDependency = dependency;
    }
}
