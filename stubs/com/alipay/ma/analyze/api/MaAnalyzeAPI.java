// Stand-in for the mPaaS MA decoder API (com.alipay.ma.analyze.api): reads the codes in a region of
// a YUV (NV21) image through the scan engine stand-in's ZXing decoder.
package com.alipay.ma.analyze.api;

import android.graphics.Rect;
import android.graphics.YuvImage;

import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.impl.MaScanEngineServiceImpl;

import java.util.Arrays;
import java.util.List;

public class MaAnalyzeAPI {
    /** The codes of the given types in the region (the whole image when null); null when none. */
    public static DecodeResult[] decode(YuvImage image, Rect region, DecodeType[] types) {
        List<DecodeType> wanted = types == null ? Arrays.asList(DecodeType.values()) : Arrays.asList(types);
        MaScanEngineServiceImpl engine = new MaScanEngineServiceImpl();
        engine.setEngineType(!wanted.contains(DecodeType.BARCODE) ? BQCCameraParam.MaEngineType.QRCODE
                : !wanted.contains(DecodeType.QRCODE) ? BQCCameraParam.MaEngineType.BAR
                : BQCCameraParam.MaEngineType.DEFAULT);
        MaScanResult[] found = engine.process(image.getYuvData(), image.getWidth(), image.getHeight(), region);
        if (found.length == 0) {
            return null;
        }
        DecodeResult[] results = new DecodeResult[found.length];
        for (int i = 0; i < found.length; i++) {
            results[i] = new DecodeResult();
            results[i].resultMaType = found[i].type == MaScanType.QR ? ResultMaType.QR : ResultMaType.PRODUCT;
            results[i].strCode = found[i].text;
        }
        return results;
    }
}
