package com.alibaba.wireless.lst.router.base;

import com.alibaba.wireless.lst.router.model.RoutingModel;

/**
 * The target of a route: does the navigation for a parsed model.
 */
public interface IRouterAction {
    Void call(RoutingModel model);
}
