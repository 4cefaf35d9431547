// Stand-in for the mPaaS camera scan service (com.alipay.mobile.bqcscanservice): which codes the
// engine looks for.
package com.alipay.mobile.bqcscanservice;

public class BQCCameraParam {
    public enum MaEngineType {
        /** QR codes and barcodes */
        DEFAULT,
        /** 1D barcodes only */
        BAR,
        /** QR codes only */
        QRCODE
    }
}
