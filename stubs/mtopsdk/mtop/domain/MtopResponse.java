// Stand-in for the MTOP client SDK (mtopsdk): a gateway answer. The body bytes are the gateway's
// JSON ({"api","v","ret":["CODE::MSG"],"data"}), parsed here as the client does.
package mtopsdk.mtop.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.util.ErrorConstant;

public class MtopResponse {
    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private byte[] bytedata;
    private JSONObject dataJsonObject;
    private int responseCode;
    private Map<String, List<String>> headerFields;

    public MtopResponse() {
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /**
     * Reads ret, data, api and v from the body; a body that is not JSON leaves a parse error.
     */
    public void parseJsonByte() {
        if (bytedata == null || bytedata.length == 0) {
            retCode = ErrorConstant.ERRCODE_JSONDATA_BLANK;
            retMsg = ErrorConstant.ERRMSG_JSONDATA_BLANK;
            return;
        }
        try {
            JSONObject body = new JSONObject(new String(bytedata, "UTF-8"));
            api = body.optString("api", api);
            v = body.optString("v", v);
            JSONArray ret = body.optJSONArray("ret");
            String first = ret != null && ret.length() > 0 ? ret.getString(0) : "";
            int split = first.indexOf("::");
            retCode = split >= 0 ? first.substring(0, split) : first;
            retMsg = split >= 0 ? first.substring(split + 2) : "";
            dataJsonObject = body.optJSONObject("data");
        } catch (Exception e) {
            retCode = ErrorConstant.ERRCODE_JSONDATA_PARSE_ERROR;
            retMsg = ErrorConstant.ERRMSG_JSONDATA_PARSE_ERROR;
        }
    }

    public boolean isApiSuccess() {
        return ErrorConstant.isSuccess(retCode);
    }

    public boolean isSessionInvalid() {
        return ErrorConstant.ERRCODE_FAIL_SYS_SESSION_EXPIRED.equals(retCode);
    }

    /**
     * Only ANDROID_SYS_NO_NETWORK counts as a network error in this stub, so a response coded
     * ANDROID_SYS_NETWORK_ERROR gives false here, unlike the MTOP SDK, whose check also takes that
     * code as a network error.
     */
    public boolean isNetworkError() {
        return ErrorConstant.ERRCODE_NO_NETWORK.equals(retCode);
    }

    public boolean isSystemError() {
        return retCode != null && retCode.startsWith("FAIL_SYS_");
    }

    public String getApi() { return api; }
    public void setApi(String api) { this.api = api; }
    public String getV() { return v; }
    public void setV(String v) { this.v = v; }
    public String getRetCode() { return retCode; }
    public void setRetCode(String retCode) { this.retCode = retCode; }
    public String getRetMsg() { return retMsg; }
    public void setRetMsg(String retMsg) { this.retMsg = retMsg; }
    public byte[] getBytedata() { return bytedata; }
    public void setBytedata(byte[] bytedata) { this.bytedata = bytedata; }
    public JSONObject getDataJsonObject() { return dataJsonObject; }
    public void setDataJsonObject(JSONObject dataJsonObject) { this.dataJsonObject = dataJsonObject; }
    public int getResponseCode() { return responseCode; }
    public void setResponseCode(int responseCode) { this.responseCode = responseCode; }
    public Map<String, List<String>> getHeaderFields() { return headerFields; }
    public void setHeaderFields(Map<String, List<String>> headerFields) { this.headerFields = headerFields; }

    @Override
    public String toString() {
        return "MtopResponse[api=" + api + ",v=" + v + ",retCode=" + retCode + ",retMsg=" + retMsg
                + ",responseCode=" + responseCode + "]";
    }
}
