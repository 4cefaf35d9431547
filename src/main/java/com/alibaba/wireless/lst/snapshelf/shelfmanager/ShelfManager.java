package com.alibaba.wireless.lst.snapshelf.shelfmanager;

import android.app.Application;
import android.content.Context;

import com.alibaba.wireless.lst.snapshelf.tracker.SnapShelfTracker;

/**
 * Entry of the shelf-photo module: init keeps the app's context for the module's files and sets
 * up the shelf image uploader for the environment, with the app key as its element. The ttid and
 * the brand's tracker are taken for the module's pages, which this program does not open.
 */
public class ShelfManager {

    private static ShelfManager sInstance;

    private Context mContext;

    public static synchronized ShelfManager singleInstance() {
        if (sInstance == null) {
            sInstance = new ShelfManager();
        }
        return sInstance;
    }

    public void init(Application application, String appKey, String ttid,
                     ShelfImageUploader.Environment env, SnapShelfTracker tracker) {
        mContext = application;
        ShelfImageUploader.singleInstance().init(application, appKey, env);
    }

    public Context getContext() {
        return mContext;
    }
}
