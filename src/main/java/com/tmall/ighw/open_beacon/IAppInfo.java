package com.tmall.ighw.open_beacon;

/**
 * The host app's channel and business code, handed to IghwBeaconManager.init.
 */
public interface IAppInfo {
    String getTtid();

    String getAppBizCode();
}
