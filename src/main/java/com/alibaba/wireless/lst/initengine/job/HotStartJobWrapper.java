/*
 * Builds a new instance of the held job class through its no-argument constructor on every start
 * call and runs it; calls on one wrapper run one at a time, and any failure, including
 * instantiation, is logged and swallowed.
 */
package com.alibaba.wireless.lst.initengine.job;

import android.content.Context;
import android.util.Log;

import com.alibaba.wireless.lst.initengine.UT;

public class HotStartJobWrapper {
    private Class<? extends HotStartJob> mClazz;

    public HotStartJobWrapper(Class<? extends HotStartJob> clazz) {
        mClazz = clazz;
    }

    public synchronized void start(Context context) {
        if (context == null || mClazz == null) {
            return;
        }
        try {
            mClazz.newInstance().start(context);
        } catch (Throwable e) {
            UT.logeJob(mClazz.getSimpleName(), Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }
}
