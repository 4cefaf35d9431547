// Stand-in for Weex's WXSDKEngine: keeps the modules registered by name and calls a module's
// JSMethod for a page as the engine's bridge does (one module object per instance, its
// mWXSDKInstance set, arguments as the page passed them, on the main thread when uiThread).
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> sModules = new ConcurrentHashMap<>();
    /** A host's own navigator handling; this app sets none. */
    private static IActivityNavBarSetter sNavBarSetter;

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) {
        if (name == null || moduleClass == null) {
            return false;
        }
        sModules.put(name, moduleClass);
        return true;
    }

    public static IActivityNavBarSetter getActivityNavBarSetter() {
        return sNavBarSetter;
    }

    /**
     * Calls module.method(args) for the page of instance; returns what the method returns (a
     * uiThread method called off the main thread is posted there and returns null).
     */
    public static Object callModuleMethod(final WXSDKInstance instance, String module, String method,
                                          final Object... args) throws Exception {
        final WXModule target = moduleFor(instance, module);
        for (final Method m : target.getClass().getMethods()) {
            JSMethod annotation = m.getAnnotation(JSMethod.class);
            if (annotation == null || !m.getName().equals(method) || m.getParameterTypes().length != args.length) {
                continue;
            }
            if (annotation.uiThread() && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            m.invoke(target, args);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
                return null;
            }
            return m.invoke(target, args);
        }
        throw new NoSuchMethodException(module + "." + method);
    }

    private static WXModule moduleFor(WXSDKInstance instance, String name) throws Exception {
        synchronized (instance.modules) {
            WXModule module = instance.modules.get(name);
            if (module == null) {
                Class<? extends WXModule> moduleClass = sModules.get(name);
                if (moduleClass == null) {
                    throw new IllegalArgumentException("no module named " + name);
                }
                module = moduleClass.newInstance();
                module.mWXSDKInstance = instance;
                instance.modules.put(name, module);
            }
            return module;
        }
    }
}
