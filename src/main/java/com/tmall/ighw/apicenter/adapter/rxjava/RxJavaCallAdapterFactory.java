package com.tmall.ighw.apicenter.adapter.rxjava;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Lets APICenter calls be made as RxJava Observables: the call runs when subscribed.
 */
public class RxJavaCallAdapterFactory {

    public static RxJavaCallAdapterFactory create() {
        return new RxJavaCallAdapterFactory();
    }

    public <T> Observable<T> adapt(Callable<T> call) {
        return Observable.fromCallable(call);
    }
}
