package com.alibaba.wireless.mmc.mmc_dx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public class ViewUtils {
    /**
     * The activity whose context the view was made with, looking through context wrappers; null
     * if there is none.
     */
    public static Activity getActivityOrNull(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
