package com.alibaba.wireless.lst.common.router;

import com.alibaba.wireless.lst.router.filter.Filter;
import com.alibaba.wireless.lst.router.model.RoutingModel;

/**
 * A model filter of the router: returns the model to go on, or null when it has taken the route
 * over.
 */
public interface RouterInterceptor extends Filter<RoutingModel, RoutingModel> {
}
