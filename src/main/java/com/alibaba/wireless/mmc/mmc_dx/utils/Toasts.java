package com.alibaba.wireless.mmc.mmc_dx.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for the DX event handlers.
 */
public class Toasts {
    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
