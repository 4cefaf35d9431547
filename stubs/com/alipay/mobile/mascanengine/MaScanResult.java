// Stand-in for the mPaaS scan engine (com.alipay.mobile.mascanengine): one decoded code, its kind
// and its text.
package com.alipay.mobile.mascanengine;

public class MaScanResult {
    public MaScanType type;
    public String text;

    public MaScanResult() {
    }

    public MaScanResult(MaScanType type, String text) {
        this.type = type;
        this.text = text;
    }

    @Override
    public String toString() {
        return "MaScanResult[" + type + "," + text + "]";
    }
}
