// Stand-in for fastjson's com.alibaba.fastjson.JSONException: thrown on malformed text and on
// values that can't be converted to the asked type.
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {
    public JSONException() {
    }

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
