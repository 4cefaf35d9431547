/*
 * Keeps process-wide environment values (OS, ROM, app and JS versions, device identifiers, the
 * Android context and a business code) in one lazily created singleton shared by the tracking
 * code. Every getter and setter is synchronized on the instance, so values written on one thread
 * are seen whole on another. The device serial number is filled on demand: if it was never set,
 * getDeviceSN asks the IDeviceInfo provider, so setDeviceInfo must run before the first read for
 * that fallback to work.
 */
package com.tmall.ighw.tracklog.env;

import android.content.Context;

import com.tmall.ighw.tracklog.IDeviceInfo;

public class GlobalData {

    private String bizCode;
    private String os;
    private String osVerison;
    private String romVersion;
    private String AppName;
    private String AppVersion;
    private String jsVersion;
    private String utdid;
    private String ttid;
    private Context context;
    private String deviceModel;
    private String deviceSN;


    /**
     * Provider consulted only by getDeviceSN, and only while no non-empty serial number is stored.
     */
    private IDeviceInfo deviceInfo;


    /**
     * Created on the first getInstance call and never replaced or cleared afterwards.
     */
    static private GlobalData instance = null;

    /**
     * Static synchronized locks the class, so two threads calling this at once still get the same
     * single instance.
     */
    synchronized public static GlobalData getInstance() {

        if (null == instance) {

            instance = new GlobalData();
        }

        return instance;
    }


    /**
     * A non-empty stored value is returned as is; otherwise the provider's answer is cached and
     * returned. If the provider gives null or "", the next call asks again; with no provider the
     * stored null or "" is returned.
     */
    synchronized public String getDeviceSN() {

        if (null == deviceSN || deviceSN.isEmpty() == true) {

            if (null != deviceInfo) {

                deviceSN = deviceInfo.getDeviceSn();
            }
        }

        return deviceSN;
    }

    synchronized public Context getContext() {
        return context;
    }

    synchronized public void setContext(Context context) {
        this.context = context;
    }

    synchronized public String getTtid() {
        return ttid;
    }

    synchronized public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    synchronized public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    synchronized public String getDeviceModel() {
        return deviceModel;
    }

    synchronized public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    synchronized public String getUtdid() {
        return utdid;
    }

    synchronized public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    synchronized public String getOs() {
        return os;
    }

    synchronized public void setOs(String os) {
        this.os = os;
    }

    synchronized public String getOsVerison() {
        return osVerison;
    }

    synchronized public void setOsVerison(String osVerison) {
        this.osVerison = osVerison;
    }

    synchronized public String getRomVersion() {
        return romVersion;
    }

    synchronized public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    synchronized public String getAppName() {
        return AppName;
    }

    synchronized public void setAppName(String appName) {
        AppName = appName;
    }

    synchronized public String getAppVersion() {
        return AppVersion;
    }

    synchronized public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    synchronized public String getJsVersion() {
        return jsVersion;
    }

    /**
     * Null is stored as "", so once this has been called getJsVersion never returns null; a
     * different non-null value replaces the stored one.
     */
    synchronized public void setJsVersion(String jsVersion) {

        if (null != jsVersion) {

            if (false == jsVersion.equals(this.jsVersion)) {
                this.jsVersion = jsVersion;
            }
        } else {
            this.jsVersion = "";
        }
    }


    synchronized public String getBizCode() {
        return bizCode;
    }

    synchronized public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }


    synchronized public IDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    synchronized public void setDeviceInfo(IDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
