package com.alibaba.wireless.core;

/**
 * The server environments, by the env mode that ServiceConfig's "env_mode" carries.
 */
public enum EnvEnum {
    ONLINE("online"),
    PREPARE("prepare"),
    TEST("test");

    private final String envMode;

    EnvEnum(String envMode) {
        this.envMode = envMode;
    }

    public String getEnvMode() {
        return envMode;
    }
}
