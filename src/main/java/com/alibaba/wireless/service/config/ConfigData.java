package com.alibaba.wireless.service.config;

/**
 * The content of one config key as a ConfigChangeListener receives it.
 */
public class ConfigData {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
