package com.alibaba.wireless.net.support.convert;

import com.alibaba.wireless.service.net.NetResult;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Turns an MTOP answer into the program's NetResult.
 */
public class NetResultConvert {
    public NetResult to(MtopResponse response) {
        return new NetResult(response.getResponseCode(), response.getRetCode(), response.getRetMsg(),
                response.getDataJsonObject());
    }
}
