/*
 * Wraps an MTOP response into a NetResult, carrying over status, result code, message, success
 * flag and JSON data.
 */
package com.alibaba.wireless.net.support.convert;

import com.alibaba.wireless.service.net.NetResult;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Turns an MTOP response into the app's NetResult.
 */
public class NetResultConvert {
    /**
     * The return type is Object, so MtopNetService casts the result back to NetResult.
     */
    public Object to(MtopResponse response) {
        return new NetResult(response.getResponseCode(), response.getRetCode(), response.getRetMsg(),
                response.isApiSuccess(), response.getDataJsonObject());
    }
}
