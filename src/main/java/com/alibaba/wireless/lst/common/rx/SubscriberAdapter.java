package com.alibaba.wireless.lst.common.rx;

/**
 * The common layer's name for the platform's SubscriberAdapter: callbacks that do nothing until
 * overridden.
 */
public class SubscriberAdapter<T> extends com.alibaba.wireless.rx.SubscriberAdapter<T> {
}
