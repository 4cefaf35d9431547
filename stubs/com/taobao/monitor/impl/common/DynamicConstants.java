// Stand-in for the APM SDK (com.taobao.monitor): collection switches.
package com.taobao.monitor.impl.common;

public class DynamicConstants {
    public static volatile boolean needFragment;
}
