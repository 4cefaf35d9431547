// Stand-in for Alibaba's common service-proxy library (com.alibaba.android.common): a proxy that
// makes each named service once through createServiceDelegate and asks its parent for the rest.
package com.alibaba.android.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ServiceProxyBase implements ServiceProxy {
    private final ServiceProxy mParent;
    private final Map<String, Object> mServices = new ConcurrentHashMap<>();

    public ServiceProxyBase(ServiceProxy parent) {
        mParent = parent;
    }

    protected abstract Object createServiceDelegate(String serviceName);

    @Override
    public Object getService(String serviceName) {
        Object service = serviceName == null ? null : mServices.get(serviceName);
        if (service == null) {
            service = createServiceDelegate(serviceName);
            if (service != null) {
                mServices.put(serviceName, service);
            } else if (mParent != null) {
                service = mParent.getService(serviceName);
            }
        }
        return service;
    }
}
