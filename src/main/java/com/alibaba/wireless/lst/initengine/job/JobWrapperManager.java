/*
 * Static registry that hands out one wrapper per job class. It builds the wrapper on the first
 * request and returns the cached one afterwards. IJob wrappers pick up the listener stored by
 * setOnJobExecuteListener at the moment they are built.
 */
package com.alibaba.wireless.lst.initengine.job;

import com.alibaba.wireless.lst.initengine.process.ProcessSelector;

import java.util.HashMap;

public class JobWrapperManager {
    private static HashMap<Class<? extends IJob>, JobWrapper> sMapJobClazz2JobWrapper
            = new HashMap<>();
    private static HashMap<Class<? extends HotStartJob>, HotStartJobWrapper> sMapHotStartJobClazz2JobWrapper
            = new HashMap<>();

    private static JobWrapper.OnJobExecuteListener sOnJobExecuteListener;

    /**
     * Only wrappers built after this call get the listener; wrappers already cached keep whichever
     * listener was current when they were built.
     */
    public static void setOnJobExecuteListener(JobWrapper.OnJobExecuteListener onJobExecuteListener) {
        sOnJobExecuteListener = onJobExecuteListener;
    }

    public static JobWrapper getJobWrapper(String name, Class<? extends IJob> clazz) {
        return getJobWrapper(name, clazz, null);
    }

    public static JobWrapper getJobWrapper(String name, Class<? extends IJob> clazz, ProcessSelector processSelector) {
        // Lookup is by class alone, so a later call with a different name or selector still
        // returns the first wrapper with its original settings.
        if (sMapJobClazz2JobWrapper.containsKey(clazz)) {
            return sMapJobClazz2JobWrapper.get(clazz);
        }
        JobWrapper jobWrapper = new JobWrapper(name, clazz, processSelector, sOnJobExecuteListener);
        sMapJobClazz2JobWrapper.put(clazz, jobWrapper);
        return jobWrapper;
    }

    public static HotStartJobWrapper getHotStartJobWrapper(Class<? extends HotStartJob> clazz) {
        if (sMapHotStartJobClazz2JobWrapper.containsKey(clazz)) {
            return sMapHotStartJobClazz2JobWrapper.get(clazz);
        }
        HotStartJobWrapper jobWrapper = new HotStartJobWrapper(clazz);
        sMapHotStartJobClazz2JobWrapper.put(clazz, jobWrapper);
        return jobWrapper;
    }
}
