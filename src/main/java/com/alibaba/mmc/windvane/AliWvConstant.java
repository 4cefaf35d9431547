/*
 * Holds shared string constants: the labels "URL" and "PARAMS" and the http and https scheme
 * prefixes.
 */
package com.alibaba.mmc.windvane;

public class AliWvConstant {

    public final static String WV_URL = "URL";
    public final static String ALIWV_POSTPARAMS = "PARAMS";
    public final static String HTTP_SCHEMA = "http://";
    public final static String HTTPS_SCHEMA = "https://";
}
