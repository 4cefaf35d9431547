package com.alibaba.wireless.lst.common.router;

import com.alibaba.wireless.lst.router.model.RoutingModel;

/**
 * The routing request that the app's own navigation (Nav, Forward) builds.
 */
public class NavContext extends RoutingModel {
}
