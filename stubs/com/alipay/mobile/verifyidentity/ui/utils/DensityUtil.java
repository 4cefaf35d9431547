// Stand-in for the Alipay verify-identity UI's DensityUtil (com.alipay.mobile.verifyidentity.ui.utils):
// sizes in sp turned into pixels by the screen's scaled density.
package com.alipay.mobile.verifyidentity.ui.utils;

import android.content.Context;

public class DensityUtil {
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
