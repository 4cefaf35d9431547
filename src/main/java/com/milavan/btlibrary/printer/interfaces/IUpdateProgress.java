package com.milavan.btlibrary.printer.interfaces;

/**
 * 固件升级进度
 */
public interface IUpdateProgress {
    /** @param progress 已发送的百分比，0-100 */
    void onProgress(int progress);

    void onFail();
}
