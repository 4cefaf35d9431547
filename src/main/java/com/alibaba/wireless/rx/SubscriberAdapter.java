package com.alibaba.wireless.rx;

import rx.Subscriber;

/**
 * A Subscriber whose callbacks do nothing until overridden; errors are dropped.
 */
public class SubscriberAdapter<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
