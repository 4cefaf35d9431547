/*
 * Splits each ProgressObject emission into a final result or a progress update. onNext calls
 * onResult when getResult() is non-null and otherwise calls onProgress with getProgress(). It is
 * final, so subclasses only implement those two callbacks.
 */
package com.alibaba.wireless.lst.common.rx;

import rx.Subscriber;

public abstract class ProgressSubscriber<T> extends Subscriber<ProgressObject<T>> {
    @Override
    public final void onNext(ProgressObject<T> progressObject) {
        if (progressObject.getResult() != null) {
            this.onResult(progressObject.getResult());
        } else {
            /**
             * getResult为空时则是进度更新
             */
            this.onProgress(progressObject.getProgress());
        }
    }

    public abstract void onResult(T result);

    public abstract void onProgress(int progress);
}
