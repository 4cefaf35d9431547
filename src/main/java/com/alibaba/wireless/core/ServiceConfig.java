package com.alibaba.wireless.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Named settings handed to Service.init, e.g. "env_mode" (an EnvEnum's env mode).
 */
public class ServiceConfig {
    private final Map<String, String> values = new HashMap<>();

    public ServiceConfig put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public String get(String key) {
        return values.get(key);
    }
}
