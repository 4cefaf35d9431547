/*
 * Converts density-independent sizes to whole pixels for the context's screen.
 */
package com.alibaba.mmc.ruyistore.common_ui.utils;

import android.content.Context;

public class UIUtils {
    /** Density-independent pixels to pixels, rounded. */
    public static int dp(Context context, float dp) {
        // At density 2, 1.25 dp is 2.5 and rounds to 3.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
