package com.alibaba.wireless.lst.router.filter;

/**
 * Told when a filter stops a route: the filter and the value it was given.
 */
public interface InterceptionReceiver {
    void onIntercepted(Filter<?, ?> filter, Object value);
}
