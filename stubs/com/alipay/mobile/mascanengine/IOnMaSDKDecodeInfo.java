// Stand-in for the mPaaS scan engine (com.alipay.mobile.mascanengine): what the engine tells about
// the frames it looks at (brightness, code size, blur, stage).
package com.alipay.mobile.mascanengine;

public interface IOnMaSDKDecodeInfo {
    void onGetMaProportion(float proportion);

    void onGetMaProportionAndSource(float proportion, int source);

    void onGetAvgGray(int avgGray);

    void onGetWhetherFrameBlur(float avgGrdXX, float avgGrdYY, boolean whetherBlur);

    void onGetRecognizeStage(int stage);
}
