package com.alibaba.wireless.easybus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus over RxJava subjects, one per event class. getCached hands out the process-wide
 * subject of a class; the default bus delivers what is published under a class to the
 * subscribers of that class.
 */
public class EasyRxBus {
    private static final Map<Class<?>, Subject<?, ?>> sCached = new ConcurrentHashMap<>();
    private static final EasyRxBus sDefault = new EasyRxBus();

    private final Map<Class<?>, Subject<?, ?>> mBuses = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> Subject<T, T> getCached(Class<T> clazz) {
        Subject<T, T> subject = (Subject<T, T>) sCached.get(clazz);
        if (subject == null) {
            subject = new SerializedSubject<>(PublishSubject.<T>create());
            sCached.put(clazz, subject);
        }
        return subject;
    }

    public static EasyRxBus getDefault() {
        return sDefault;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Subject<T, T> getBus(Class<T> clazz) {
        Subject<T, T> subject = (Subject<T, T>) mBuses.get(clazz);
        if (subject == null) {
            subject = new SerializedSubject<>(PublishSubject.<T>create());
            mBuses.put(clazz, subject);
        }
        return subject;
    }

    public <T> Subscription subscribe(Class<T> clazz, Subscriber<T> subscriber) {
        return getBus(clazz).subscribe(subscriber);
    }

    public <T> void publish(Class<T> clazz, T event) {
        getBus(clazz).onNext(event);
    }
}
