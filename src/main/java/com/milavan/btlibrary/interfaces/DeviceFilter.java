/*
 * Decides whether a scanned device name is acceptable, and maps such a name to a model string.
 */
package com.milavan.btlibrary.interfaces;

public interface DeviceFilter {

    /**
     * 用于过滤那些搜索出来的蓝牙打印机属于可以连接的
     * @param deviceName @nullable
     */
    boolean shouldFilter(String deviceName);

    /**
     * 可以通过设备号来识别设备型号
     */
    String getDeviceModel(String deviceName);
}
