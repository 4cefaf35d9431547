package com.alibaba.wireless.lst.initengine;

public class Constant {
    /**
     * Tag of the TimingLogger splits that the engine and its job sets dump.
     */
    public static final String TIMING_LOGGER_TAG = "InitEngine";
}
