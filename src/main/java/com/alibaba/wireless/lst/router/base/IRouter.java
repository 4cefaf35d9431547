package com.alibaba.wireless.lst.router.base;

/**
 * A router that resolves a uri from a source and answers with a result of type R.
 */
public interface IRouter<C, U, R> {
    R route(C context, U uri);
}
