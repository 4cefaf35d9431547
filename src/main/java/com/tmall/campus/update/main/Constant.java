/*
 * Package-visible directory and file names for caching the main update APK.
 */
package com.tmall.campus.update.main;

public class Constant {

    static final String CACHE_MAIN_APK_DIR = "mainupdate";
    static final String CACHE_MAIN_APK_NAME = "MainUpdate.apk";

}
