package com.alibaba.mmc.ruyistore.common_ui.toast;

import android.content.Context;
import android.widget.Toast;

public class Toasts {
    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    /** A short tip for the user, such as why an action failed. */
    public static void showTip(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
