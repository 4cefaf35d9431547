// Stand-in for WindVane's WVResult: the result of a bridge call, a return code ("ret") and data
// fields, written to the page as one JSON object.
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String FAILED = FAIL;
    public static final String PARAM_ERR = "HY_PARAM_ERR";
    public static final String NO_METHOD = "HY_NO_HANDLER";

    private String ret;
    private JSONObject data = new JSONObject();

    public WVResult() {
        this(null);
    }

    public WVResult(String ret) {
        this.ret = ret;
    }

    public void setResult(String ret) {
        this.ret = ret;
    }

    public String getResult() {
        return ret;
    }

    public void setSuccess() {
        ret = SUCCESS;
    }

    public void setData(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public void addData(String key, Object value) {
        try {
            data.put(key, value instanceof JSONObject || value instanceof String ? value : JSONObject.wrap(value));
        } catch (JSONException e) {
            // a key that org.json refuses (null) is dropped
        }
    }

    public Object get(String key, Object fallback) {
        Object value = data.opt(key);
        return value == null ? fallback : value;
    }

    /** The data fields plus "ret"; callers that never set a code get the one the call ended with. */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                json.put(key, data.get(key));
            }
            if (ret != null) {
                json.put("ret", ret);
            }
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
