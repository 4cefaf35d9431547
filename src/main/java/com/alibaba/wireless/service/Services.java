/*
 * Static lookups into ServiceManager, one for each service type.
 */
package com.alibaba.wireless.service;

import com.alibaba.wireless.core.ServiceManager;

/**
 * Shortcuts to the services that ServiceManagerJob registers.
 */
public class Services {
    public static RouterService router() {
        // Each call asks ServiceManager again; nothing is cached here.
        return ServiceManager.require(RouterService.class);
    }

    public static NetService net() {
        return ServiceManager.require(NetService.class);
    }
}
