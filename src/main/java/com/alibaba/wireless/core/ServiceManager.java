package com.alibaba.wireless.core;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of services by their interface. A service is added by whoever sets it up;
 * get returns it as it is (null when none was added) and require also runs its lazyInit once.
 */
public class ServiceManager {
    private static final ServiceManager sInstance = new ServiceManager();

    private final Map<Class<?>, Service> mServices = new ConcurrentHashMap<>();
    private final Set<Class<?>> mLazyInited = ConcurrentHashMap.newKeySet();

    public static ServiceManager instance() {
        return sInstance;
    }

    /**
     * Replaces any service added earlier under the same interface.
     */
    public <T extends Service> void add(Class<T> clazz, T service) {
        mServices.put(clazz, service);
        mLazyInited.remove(clazz);
    }

    public static <T> T get(Class<T> clazz) {
        return clazz.cast(sInstance.mServices.get(clazz));
    }

    public static <T> T require(Class<T> clazz) {
        Service service = sInstance.mServices.get(clazz);
        if (service != null) {
            synchronized (service) {
                if (sInstance.mLazyInited.add(clazz)) {
                    service.lazyInit();
                }
            }
        }
        return clazz.cast(service);
    }
}
