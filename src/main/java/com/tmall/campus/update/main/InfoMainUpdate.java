/*
 * Plain data holder for one main-app update description, with version metadata and optional
 * targeting fields.
 */
package com.tmall.campus.update.main;

class InfoMainUpdate {

    int size;
    String md5;
    String version;
    int versionCode;
    String downloadUrl;
    String updateContent;
    int remindStrategy;
    int remindCount;

    String targetBiz;
    String targetChannel;
    String targetModel;
    String targetBizCode;
}
