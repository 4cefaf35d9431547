package com.alibaba.mmc.ruyistore.common_ui.toast;

import android.content.Context;
import android.widget.Toast;

public class Toasts {
    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
