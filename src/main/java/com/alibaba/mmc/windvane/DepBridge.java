/*
 * Static facade that forwards each call to one IDepBridge implementation held in a static field.
 * setImpl must run before any other method, since every forwarder dereferences that field and
 * throws NullPointerException while it is unset.
 */
package com.alibaba.mmc.windvane;

public class DepBridge {

    public interface IDepBridge {
        String config_getWingProductUrl();//array

        String config_getNativeProductUrl();//array

        String config_getTitleBlackList();//array

        String convertUrlForWindvane(String url);//url
    }

    /**
     * Replaced on each setImpl call: the last one set wins, and null clears it.
     */
    private static IDepBridge iDepBridge;

    public static void setImpl(IDepBridge bridge) {
        iDepBridge = bridge;
    }

    public static String config_getWingProductUrl(String origin) {
        return iDepBridge.config_getWingProductUrl();
    }

    public static String config_getNativeProductUrl(String origin) {
        return iDepBridge.config_getNativeProductUrl();
    }

    public static String config_getTitleBlackList(String origin) {
        return iDepBridge.config_getTitleBlackList();
    }

    public static String convertUrlForWindvane(String url) {
        return iDepBridge.convertUrlForWindvane(url);
    }
}
