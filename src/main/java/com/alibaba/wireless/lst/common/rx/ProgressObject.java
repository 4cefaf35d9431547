package com.alibaba.wireless.lst.common.rx;

/**
 * One step of a task that reports progress: either its progress so far, with no result yet, or
 * its result once done.
 */
public class ProgressObject<T> {
    private final T result;
    private final int progress;

    public ProgressObject(T result, int progress) {
        this.result = result;
        this.progress = progress;
    }

    public T getResult() {
        return result;
    }

    public int getProgress() {
        return progress;
    }
}
