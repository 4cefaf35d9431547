package com.alibaba.wireless.easybus;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Event bus on RxJava 1. Each bus has one subject per event class; events reach the subscribers
 * on the publishing thread. with(context) gives the bus of a context (an object or a channel name
 * such as "nav_url"), whose subscriptions and sticky events end with removeContext(context).
 * getCached(class) gives a process-wide subject that hands its latest event to new subscribers.
 */
public class EasyRxBus {

    private static final EasyRxBus DEFAULT = new EasyRxBus("default");
    private static final Map<Object, EasyRxBus> CONTEXT_BUSES = new HashMap<>();
    private static final Map<Class<?>, Subject<?, ?>> CACHED = new HashMap<>();

    private final Object context;
    private final Map<Class<?>, Subject<?, ?>> buses = new HashMap<>();
    private final Map<Class<?>, Object> stickies = new HashMap<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private EasyRxBus(Object context) {
        this.context = context;
    }

    public static EasyRxBus getDefault() {
        return DEFAULT;
    }

    public static synchronized EasyRxBus with(Object context) {
        EasyRxBus bus = CONTEXT_BUSES.get(context);
        if (bus == null) {
            bus = new EasyRxBus(context);
            CONTEXT_BUSES.put(context, bus);
        }
        return bus;
    }

    /**
     * Ends every subscription made through with(context) and drops its sticky events.
     */
    public static void removeContext(Object context) {
        EasyRxBus bus;
        synchronized (EasyRxBus.class) {
            bus = CONTEXT_BUSES.remove(context);
        }
        if (bus != null) {
            bus.subscriptions.unsubscribe();
        }
    }

    public static <T> Observable<T> get(Class<T> clazz) {
        return getDefault().getBus(clazz);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> Subject<T, T> getCached(Class<T> clazz) {
        Subject<T, T> subject = (Subject<T, T>) CACHED.get(clazz);
        if (subject == null) {
            subject = BehaviorSubject.<T>create().toSerialized();
            CACHED.put(clazz, subject);
        }
        return subject;
    }

    public static synchronized String dump() {
        StringBuilder builder = new StringBuilder();
        builder.append(DEFAULT.describe());
        for (EasyRxBus bus : CONTEXT_BUSES.values()) {
            builder.append(", ").append(bus.describe());
        }
        builder.append(", cached: ").append(CACHED.keySet());
        return builder.toString();
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Subject<T, T> getBus(Class<T> clazz) {
        Subject<T, T> subject = (Subject<T, T>) buses.get(clazz);
        if (subject == null) {
            subject = PublishSubject.<T>create().toSerialized();
            buses.put(clazz, subject);
        }
        return subject;
    }

    public <T> void publish(Class<T> clazz, T event) {
        getBus(clazz).onNext(event);
    }

    /**
     * Publishes the event and keeps it, so that later subscribers of this bus get it first.
     */
    public <T> void publishSticky(Class<T> clazz, T event) {
        synchronized (this) {
            stickies.put(clazz, event);
        }
        publish(clazz, event);
    }

    public <T> Subscription subscribe(Class<T> clazz, Subscriber<? super T> subscriber) {
        Observable<T> source = getBus(clazz);
        Object sticky;
        synchronized (this) {
            sticky = stickies.get(clazz);
        }
        if (sticky != null) {
            source = source.startWith(clazz.cast(sticky));
        }
        final Subscription subscription = source.subscribe(subscriber);
        subscriptions.add(subscription);
        // one that ends on its own leaves the composite, which would otherwise hold it and its subscriber
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                subscriptions.remove(subscription);
            }
        }));
        return subscription;
    }

    private synchronized String describe() {
        return context + ": " + buses.keySet() + " sticky " + stickies.keySet();
    }
}
