package com.alibaba.wireless.lst.platform.core;

/**
 * The server environment the app runs against, as AppConfigJob sets it from Env.
 */
public enum EnvEnum {
    ONLINE, PREPARE, DAILY
}
