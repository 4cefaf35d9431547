package com.alibaba.wireless.lst.common.router.interceptor;

import com.alibaba.wireless.lst.common.router.RouterInterceptor;
import com.alibaba.wireless.lst.router.model.RoutingModel;

/**
 * A router interceptor that first decides: 0 lets the route go on, -1 or 1 stops it.
 */
public interface NavInterceptor extends RouterInterceptor {
    int intercept(RoutingModel model);
}
