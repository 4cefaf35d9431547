/*
 * Runs the same cache-then-table upload as its parent, with its own table name, schedule type and
 * log store.
 */
package com.tmall.ighw.tracklog.upload;

import android.content.Context;

public class UploadWebTrackLogFromCache extends UploadLogFromCache {
    public UploadWebTrackLogFromCache(Context context) {
        super(context);
    }

    protected String getDbname() {
        return "nlog_web_tmp_db";
    }

    protected String getScheduleMsgType() {
        return "w";
    }

    protected String getLogStoreType() {
        return "web";
    }
}
