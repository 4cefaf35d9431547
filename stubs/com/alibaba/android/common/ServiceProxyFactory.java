// Stand-in for Alibaba's common service-proxy library (com.alibaba.android.common): holds the
// process's registered proxy.
package com.alibaba.android.common;

public class ServiceProxyFactory {
    private static volatile ServiceProxy sProxy;

    public static void registerProxy(ServiceProxy proxy) {
        sProxy = proxy;
    }

    /** Null until a proxy is registered. */
    public static ServiceProxy getProxy() {
        return sProxy;
    }
}
