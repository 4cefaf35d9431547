/*
 * Carries five values describing the running app and device as one mutable object. The constructor
 * fills every field, each field has a getter and a setter, and toString renders them all on one
 * line. Nothing is validated, so null strings and any int height are stored exactly as given.
 */
package com.alibaba.mmc.windvane.bean;

public class SystemInfo {
    private String appVersion;
    private String platform; //os版本号
    private String phoneModel; //手机型号
    private String imei; //唯一标识
    private int statusBarHeight; //状态栏高度

    /**
     * Arguments are stored in the order given, with platform second and phoneModel third, so two
     * swapped strings at a call site still compile.
     */
    public SystemInfo(String appVersion, String platform, String phoneModel, String imei, int statusBarHeight) {
        this.appVersion = appVersion;
        this.platform = platform;
        this.phoneModel = phoneModel;
        this.imei = imei;
        this.statusBarHeight = statusBarHeight;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getImei() {
        return imei;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    /**
     * Strings are wrapped in single quotes and the int height is not; a null field prints inside
     * the quotes as imei='null'.
     */
    @Override
    public String toString() {
        return "SystemInfo{" +
                "appVersion='" + appVersion + '\'' +
                ", platform='" + platform + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", imei='" + imei + '\'' +
                ", statusBarHeight=" + statusBarHeight +
                '}';
    }
}
