/*
 * Builds an explicit Intent to a named activity class and starts it from a Context or a Fragment,
 * optionally for a result. Callers or subclasses fill params, flags, sourceUri and requestCode,
 * then call go. go finds a source, lets static pre-go listeners take over, checks that the intent
 * resolves, and starts it. The PackageManager used for that check is cached in a static field
 * shared by all instances.
 */
package com.alibaba.wireless.lst.router.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.wireless.lst.router.tool.PageChain;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class BaseIntentModel {

    public static final String SOURCE_URI_KEY = "SOURCE_URI";
    private static PackageManager packageManager;

    private Context fromContext;
    private Fragment fromFragment;
    private String component;

    protected Bundle params;
    protected int flags;
    protected String sourceUri;
    /**
     * A negative value means start without a result, and both constructors set -1.
     */
    protected int requestCode;

    public BaseIntentModel(Context fromContext, String component) {
        this.fromContext = fromContext;
        this.component = component;
        this.params = new Bundle();
        requestCode = -1;
    }

    public BaseIntentModel(Fragment fromFragment, String component) {
        this.fromFragment = fromFragment;
        this.component = component;
        this.params = new Bundle();
        requestCode = -1;
    }

    /**
     * 延迟执行, 在这个方法执行后, 所有子类的参数都能顺利注入
     */
    public boolean go() {
        // With neither source given, the top page from PageChain becomes the source. If there is
        // none, nothing starts.
        if (fromContext == null && fromFragment == null) {
            fromContext = PageChain.one().getTop();
            if (fromContext == null) {
                return false;
            }
        }

        final Intent intent = intent();

        if (preGoListeners != null) {
            for (PreGoListener listener : preGoListeners) {
                // The first listener that returns true claims the navigation. go then reports
                // success without starting anything, and later listeners are not asked.
                if (listener.onPreGo(fromContext, intent)) {
                    return true;
                }
            }
        }

        if (intentOpenable(intent)) {
            if (requestCode >= 0) {
                // For a result, an Activity context is preferred, then the fragment. A
                // non-Activity context with no fragment cannot return a result, so go returns
                // false.
                if (fromContext != null && fromContext instanceof Activity) {
                    ((Activity) fromContext).startActivityForResult(intent, requestCode);
                } else if (fromFragment != null) {
                    fromFragment.startActivityForResult(intent, requestCode);
                } else {
                    return false;
                }
            } else if (fromContext != null) {
                fromContext.startActivity(intent);
            } else {
                // Reached only when fromContext is null, which by the check at the top means a
                // fragment was given.
                fromFragment.startActivity(intent);
            }
            return true;
        }
        return false;
    }

    public Intent intent() {
        Context context = fromContext != null ? fromContext : fromFragment.getActivity();
        ComponentName cn = new ComponentName(context, component);
        Intent intent = new Intent();
        intent.setComponent(cn);
        if (sourceUri != null && !sourceUri.isEmpty()) {
            intent.putExtra(SOURCE_URI_KEY, sourceUri);
        }

        if (params.size() > 0) {
            intent.putExtras(params);
        }

        // Starting an activity from a non-Activity context needs a new task. The flag is ORed into
        // the flags field itself, so it stays set on later calls.
        if (!(context instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }

        intent.addFlags(flags);

        return intent;
    }

    private boolean intentOpenable(Intent intent) {
        // An intent that no installed activity can handle is logged with the component name and
        // not started.
        ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            Log.e("BaseIntent", component);
            return false;
        }
        return true;
    }

    private PackageManager getPackageManager() {
        if (packageManager == null) {
            // Double-checked, so the lock is taken only while the cached manager is still unset.
            synchronized (BaseIntentModel.class) {
                if (packageManager == null) {
                    packageManager = getContext().getPackageManager();
                }
            }
        }
        return packageManager;
    }

    private Context getContext() {
        if (fromContext != null) {
            return fromContext;
        }

        if (fromFragment != null) {
            return fromFragment.getActivity();
        }

        return PageChain.one().getApplication();
    }

    /**
     * Reads a static field by reflection, even a private one, and returns its string form. A
     * missing class or field, or a null field value, is printed and gives null.
     */
    protected String getStaticFieldValue(String clazz, String field) {
        String value = null;
        try {
            Class<?> worker = Class.forName(clazz);
            Field f = worker.getDeclaredField(field);
            f.setAccessible(true);
            Object object = f.get(null);
            value = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    private static ArrayList<PreGoListener> preGoListeners;

    public static void setPreGoListeners(ArrayList<PreGoListener> listeners) {
        preGoListeners = listeners;
    }

    public static interface PreGoListener {
        boolean onPreGo(Context context, Intent intent);
    }
}
