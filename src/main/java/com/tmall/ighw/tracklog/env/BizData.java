package com.tmall.ighw.tracklog.env;

/**
 * Business context that pages hand in through TrackLogJsPlugin: user, store, the page's flow and
 * its extra data. Every track log records the values current when it is made.
 */
public class BizData {
    private static final BizData instance = new BizData();

    private String userId;
    private String storeId;
    private String jsFlowName;
    private String jsFlowId;
    private String jsExt;

    public static BizData getInstance() {
        return instance;
    }

    synchronized public String getUserId() {
        return userId;
    }

    synchronized public void setUserId(String userId) {
        this.userId = userId;
    }

    synchronized public String getStoreId() {
        return storeId;
    }

    synchronized public void setStroreId(String storeId) {
        this.storeId = storeId;
    }

    synchronized public String getJsFlowName() {
        return jsFlowName;
    }

    synchronized public void setJsFlowName(String jsFlowName) {
        this.jsFlowName = jsFlowName;
    }

    synchronized public String getJsFlowId() {
        return jsFlowId;
    }

    synchronized public void setJsFlowId(String jsFlowId) {
        this.jsFlowId = jsFlowId;
    }

    synchronized public String getJsExt() {
        return jsExt;
    }

    synchronized public void setJsExt(String jsExt) {
        this.jsExt = jsExt;
    }
}
