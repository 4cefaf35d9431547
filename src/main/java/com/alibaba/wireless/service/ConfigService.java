package com.alibaba.wireless.service;

import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.service.config.ConfigChangeListener;

/**
 * Remote configuration by key. A listener hears the current value once it is known and again on
 * each change.
 */
public interface ConfigService extends Service {
    void registConfigChangeListener(String key, ConfigChangeListener configChangeListener);

    void registConfigChangeListener(String namespace, String key, ConfigChangeListener configChangeListener);

    String readConfig(String key, String defValue);

    String readConfig(String namespace, String key, String defValue);
}
