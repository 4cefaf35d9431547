package com.alibaba.wireless.service;

import com.alibaba.wireless.core.Service;

/**
 * MTOP calls through interfaces whose methods carry @Api and whose arguments carry @Param.
 */
public interface NetService extends Service {
    /**
     * A method returning rx.Observable emits the answer's data as a fastjson JSONObject when
     * subscribed (an IOException "code: message" when the API fails); one returning NetResult
     * calls the API at once on the caller's thread.
     */
    <T> T api(Class<T> apiInterface);
}
