// Stand-in for the mPaaS camera-frame scan engine (com.alipay.mobile.mascanengine): looks for codes
// in the scan region of each preview frame (YUV, NV21) through MaDecoder (ZXing), and tells the
// frame's brightness to the decode-info listener.
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Rect;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanResult;

public class MaScanEngineServiceImpl {
    private volatile BQCCameraParam.MaEngineType engineType = BQCCameraParam.MaEngineType.DEFAULT;
    private volatile IOnMaSDKDecodeInfo decodeInfo;

    public void setEngineType(BQCCameraParam.MaEngineType type) {
        engineType = type == null ? BQCCameraParam.MaEngineType.DEFAULT : type;
    }

    public void setDecodeInfoListener(IOnMaSDKDecodeInfo listener) {
        decodeInfo = listener;
    }

    /** The codes in the region (the whole frame when null or outside it); an empty array when none. */
    public MaScanResult[] process(byte[] frame, int width, int height, Rect region) {
        Rect area = new Rect(0, 0, width, height);
        if (region == null || region.isEmpty() || !area.intersect(region)) {
            area.set(0, 0, width, height);
        }
        byte[] grey = MaDecoder.crop(frame, width, area.left, area.top, area.width(), area.height());
        IOnMaSDKDecodeInfo listener = decodeInfo;
        if (listener != null) {
            listener.onGetAvgGray(MaDecoder.averageGrey(grey));
        }
        return MaDecoder.decode(grey, area.width(), area.height(), engineType);
    }
}
