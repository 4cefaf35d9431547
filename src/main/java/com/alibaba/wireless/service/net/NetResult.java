package com.alibaba.wireless.service.net;

/**
 * An MTOP answer as the program reads it: the HTTP response code, the gateway's result code and
 * message, and the data.
 */
public class NetResult {
    public int responseCode;
    public String errCode;
    public String errDescription;
    /** The data as a fastjson JSONObject; null when the answer carried none. */
    public Object data;
    private org.json.JSONObject jsonData;

    public NetResult(int responseCode, String errCode, String errDescription, org.json.JSONObject jsonData) {
        this.responseCode = responseCode;
        this.errCode = errCode;
        this.errDescription = errDescription;
        this.jsonData = jsonData;
        this.data = jsonData == null ? null : com.alibaba.fastjson.JSON.parseObject(jsonData.toString());
    }

    /** The gateway reached and answered (HTTP 200). */
    public boolean isSuccess() {
        return responseCode == 200;
    }

    /** The API itself succeeded. */
    public boolean isApiSuccess() {
        return mtopsdk.mtop.util.ErrorConstant.isSuccess(errCode);
    }

    public org.json.JSONObject getJsonData() {
        return jsonData;
    }
}
