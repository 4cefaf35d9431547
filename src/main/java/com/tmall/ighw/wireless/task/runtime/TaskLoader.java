/*
 * Collects Runnable tasks at runtime from the classes generated into the gen package. init must be
 * called with a Context before getInstance returns anything but null. loadInto gets the generated
 * class names, creates each one by reflection, and lets it append its tasks to the caller's list.
 * The names come from scanning the installed APK's dex entries only when the app's version name or
 * code differs from the pair stored in SharedPreferences. Otherwise the list saved after the last
 * scan is reused.
 */
package com.tmall.ighw.wireless.task.runtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import dalvik.system.DexFile;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskLoader implements ITaskLoader {
    private static final String PKG_NAME = "com.tmall.ighw.wireless.task.gen";
    private static final String LAST_VERSION_NAME = "LAST_VERSION_NAME";
    private static final String LAST_VERSION_CODE = "LAST_VERSION_CODE";
    private static final String LAST_TASK_LIST = "LAST_TASK_LIST";
    private static final String TASK_CACHE_SP_FILE = "SP_BUNDLE_TASK_CACHE";

    /**
     * Set by isNewVersion when it sees a version change and written to preferences by
     * updateVersion after a scan; 0 and null mean there is nothing to record.
     */
    private static int NEW_VERSION_CODE = 0;
    private static String NEW_VERSION_NAME = null;

    /**
     * Being volatile is what lets the double-checked locking in init publish a fully constructed
     * instance.
     */
    private static volatile TaskLoader instance;

    private final Context context;
    private SharedPreferences sharedPreferences;

    /**
     * Looked up once and then reused. It stays null if the lookup fails, and every version check
     * then counts as a new version.
     */
    private PackageInfo packageInfo;

    public static TaskLoader getInstance() {
        return instance;
    }

    public static TaskLoader init(Context application) {
        if (instance == null) {
            synchronized (TaskLoader.class) {
                if (instance == null) {
                    instance = new TaskLoader(application);
                }
            }
        }
        return instance;
    }

    private TaskLoader(Context application) {
        this.context = application;
        sharedPreferences = application.getSharedPreferences(
                TASK_CACHE_SP_FILE, Context.MODE_PRIVATE);
    }

    private void loadPackageInfo() {
        if (packageInfo != null)
            return;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean isNewVersion() {
        loadPackageInfo();
        // The NEW_VERSION fields are not set on this path, so updateVersion stores nothing and
        // each later call scans again.
        if (packageInfo == null)
            return true;
        String versionName = packageInfo.versionName;
        int versionCode = packageInfo.versionCode;
        // Name and code must both match. On a first run the stored values are null and -1, so the
        // version always counts as new.
        if (versionName.equals(sharedPreferences.getString(LAST_VERSION_NAME, null))
                && versionCode == sharedPreferences.getInt(LAST_VERSION_CODE, -1)) {
            return false;
        } else {
            NEW_VERSION_NAME = versionName;
            NEW_VERSION_CODE = versionCode;
            return true;
        }
    }

    private void updateVersion() {
        // Nothing is stored unless isNewVersion recorded a non-empty name and a nonzero code.
        if (TextUtils.isEmpty(NEW_VERSION_NAME) || NEW_VERSION_CODE == 0)
            return;
        sharedPreferences.edit()
                .putString(LAST_VERSION_NAME, NEW_VERSION_NAME)
                .putInt(LAST_VERSION_CODE, NEW_VERSION_CODE)
                .apply();
    }

    private Set<String> getTasks() {
        Set<String> tasks = null;
        if (isNewVersion()) {
            String sourcePath = context.getApplicationInfo().sourceDir;
            DexFile dexFile = null;
            try {
                // Opens the installed APK at sourceDir so that entries() lists the class names in
                // its dex.
                dexFile = new DexFile(sourcePath);
                Enumeration<String> dexEntries = dexFile.entries();
                String className;
                while (dexEntries.hasMoreElements()) {
                    className = dexEntries.nextElement();
                    // The prefix match keeps every class in the gen package, including the
                    // generated TaskLoader$$ loaders.
                    if (!className.startsWith(PKG_NAME)) {
                        continue;
                    }
                    if (tasks == null) {
                        tasks = new HashSet<>();
                    }
                    tasks.add(className);
                }
                // If no class matched, tasks is still null, and putStringSet with null removes the
                // stored list. The version is saved only after this step, so a scan that throws
                // keeps the old version and the next call scans again.
                sharedPreferences.edit()
                        .putStringSet(LAST_TASK_LIST, tasks)
                        .apply();
                updateVersion();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (dexFile != null) {
                    try {
                        dexFile.close();
                    } catch (Throwable ignored) {

                    }
                }
            }
        } else {
            // last task list
            tasks = new HashSet<>(sharedPreferences.getStringSet(LAST_TASK_LIST, new HashSet<>()));
        }
        return tasks;
    }

    @Override
    public void loadInto(List<Runnable> tasks) {
        if (tasks == null) {
            return;
        }
        Set<String> taskLoaders = getTasks();
        if (taskLoaders == null || taskLoaders.isEmpty())
            return;
        // Each loader gets its own try, so a class that fails to load or construct is skipped and
        // the rest still add their tasks. The order follows HashSet iteration.
        for (String taskLoaderClass : taskLoaders) {
            try {
                ITaskLoader loader =
                        (ITaskLoader) Class.forName(taskLoaderClass).getConstructor().newInstance();
                loader.loadInto(tasks);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
