/*
 * Single-method contract for a job started with the application context.
 */
package com.alibaba.wireless.lst.initengine.job;

import android.content.Context;

public interface HotStartJob {
    public void start(Context applicationContext);
}
