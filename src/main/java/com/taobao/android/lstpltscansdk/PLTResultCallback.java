/*
 * Receives the outcome of one scan, which is either a parsed recognition result or an error code,
 * and receives timing figures after a success.
 */
package com.taobao.android.lstpltscansdk;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * 搜索结果回调
 *
 */
public interface PLTResultCallback {
    void onSucc(String requestId, String traceId, JSONObject resultJson, MtopResponse entity);

    void onFailed(String retCode, String retMsg, MtopResponse entity);

    /**
     * @param uploadTime 图片上传耗时
     * @param searchTime 搜索接口耗时
     */
    void commitTime(long uploadTime, long searchTime);
}
