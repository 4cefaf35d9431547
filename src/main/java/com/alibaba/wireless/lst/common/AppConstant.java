/*
 * Holds two shared string constants, an action name and a URL key.
 */
package com.alibaba.wireless.lst.common;

public class AppConstant {
    public static final String WV_ACTION = "com.alibaba.mmc.ruyistore.action.windvane";

    public static final String WV_URL = "URL";
}
