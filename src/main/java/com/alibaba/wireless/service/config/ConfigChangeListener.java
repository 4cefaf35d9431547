/*
 * Callback type that ConfigService calls with a config key's value.
 */
package com.alibaba.wireless.service.config;

public interface ConfigChangeListener {
    void onConfigChange(ConfigData configData);
}
