// Stand-in for the APM SDK (com.taobao.monitor): whether collected data is to be sent on.
package com.taobao.monitor.adapter.common;

public class TBAPMConstants {
    public static volatile boolean needUpdateData = true;
}
