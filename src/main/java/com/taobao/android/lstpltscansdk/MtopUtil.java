/*
 * Builds an MtopBusiness request from an API name, a version and a string map, and starts it at
 * once. The map becomes the request's JSON data, and the given listener receives the outcome. The
 * returned object is the request that is already running.
 */
package com.taobao.android.lstpltscansdk;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

public class MtopUtil {
    private static final String LOG_TAG = "MtopUtil";

    public static MtopBusiness createMtop(int sockTimeout, int connTimeout, String apiName, String version,
            Map<String, String> param, IRemoteBaseListener listener) {
        MtopRequest request = new MtopRequest();
        request.setApiName(apiName);
        request.setVersion(version);
        request.setNeedEcode(false);
        request.setNeedSession(true);
        // A null map leaves the request with no data, rather than sending an empty JSON object.
        if (param != null) {
            String jsonParam = JSONObject.toJSONString(param);
            request.setData(jsonParam);
        }
        LogUtil.df(LOG_TAG, "api: %s, args: %s", apiName, param);
        MtopBusiness mtopBusiness = MtopBusiness.build(request);
        if (listener != null) {
            mtopBusiness.registerListener(listener);
        }
        // Both timeouts and the listener are set before the start call below, so they apply to
        // this request.
        mtopBusiness.setSocketTimeoutMilliSecond(sockTimeout);
        mtopBusiness.setConnectionTimeoutMilliSecond(connTimeout);
        mtopBusiness.startRequest();
        return mtopBusiness;
    }
}
