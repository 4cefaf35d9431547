package com.alibaba.wireless.lst.router.filter;

/**
 * One step of the router's filter chain. Returning null stops the route.
 */
public interface Filter<T, R> {
    R call(T t);
}
