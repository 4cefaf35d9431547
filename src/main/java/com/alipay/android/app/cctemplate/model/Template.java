package com.alipay.android.app.cctemplate.model;

/**
 * A pay page template: its id (tag@name), version data and body (JSON, or HTML when format is
 * "HTML").
 */
public class Template {
    public String tplId;
    public String time;
    public String tag;
    public String data;
    public String html;
    public String name;
    public String tplVersion;
    public String format;
    public String publishVersion;
}
