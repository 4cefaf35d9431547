package com.tmall.ighw.tracklog;

/**
 * Supplies the device serial number that track logs carry (see GlobalData.getDeviceSN).
 */
public interface IDeviceInfo {
    String getDeviceSn();
}
