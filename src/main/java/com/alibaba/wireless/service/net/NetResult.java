package com.alibaba.wireless.service.net;

import org.json.JSONObject;

/**
 * A gateway answer as the app reads it: the HTTP status, the API's result code and message, and
 * the data of a successful call.
 */
public class NetResult {
    public int responseCode;
    public String errCode;
    public String errDescription;
    /** The data as a fastjson JSONObject; null when the answer carried none. */
    public Object data;
    private final boolean apiSuccess;
    private final JSONObject jsonData;

    public NetResult(int responseCode, String errCode, String errDescription, boolean apiSuccess, JSONObject jsonData) {
        this.responseCode = responseCode;
        this.errCode = errCode;
        this.errDescription = errDescription;
        this.apiSuccess = apiSuccess;
        this.jsonData = jsonData;
        this.data = jsonData == null ? null : com.alibaba.fastjson.JSON.parseObject(jsonData.toString());
    }

    /** The request reached the gateway and came back with HTTP 200. */
    public boolean isSuccess() {
        return responseCode == 200;
    }

    /** The API itself answered success. */
    public boolean isApiSuccess() {
        return apiSuccess;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }
}
