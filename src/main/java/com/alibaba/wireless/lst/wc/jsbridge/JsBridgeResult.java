/*
 * Holds the outcome of one bridge call and renders it as JSON object text through toString.
 * Setters return this, so a result can be built in one chained expression, and isSuccess is the
 * only getter. Only data and message are optional; each is written only when non-null. errorCode,
 * success and ret are always written, with ret last, so every earlier field can end with a comma.
 */
package com.alibaba.wireless.lst.wc.jsbridge;

import com.alibaba.wireless.lst.wc.utils.JSONUtil;

public class JsBridgeResult {
    /**
     * 是否成功
     */
    private boolean success;

    /**
     * 返回数据
     */
    private Object data;

    /**
     * Defaults to 0 when never set, and is written as a bare number either way.
     */
    private int errorCode;
    private String message;

    public JsBridgeResult setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public JsBridgeResult setData(Object data) {
        this.data = data;
        return this;
    }

    public JsBridgeResult setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public JsBridgeResult setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        // Data goes through JSONUtil, so maps, booleans and strings come out in JSON form rather
        // than as toString text.
        if (data != null) {
            sb.append("\"data\":");
            sb.append(JSONUtil.toJSONText(data));
            sb.append(",");
        }

        if (message != null) {
            sb.append("\"message\":\"");
            outputString(sb, message);
            sb.append("\",");
        }

        // With no data or message and every other field left at its default, the output is
        // {"errorCode":0,"success":false,"ret":"HY_FAILED"}.
        sb.append("\"errorCode\":")
                .append(errorCode)
                .append(',');

        sb.append("\"success\":")
                .append(Boolean.toString(success))
                .append(',');

        if (success) {
            sb.append("\"ret\":")
                    .append("\"HY_SUCCESS\"");
        } else {
            sb.append("\"ret\":")
                    .append("\"HY_FAILED\"");
        }

        sb.append('}');
        return sb.toString();
    }

    /**
     * Escapes the quote, the backslash and the five control characters so the message stays a
     * valid JSON string literal; for example a"b becomes a\"b. Any other character is copied
     * unchanged.
     */
    private void outputString(StringBuilder sb, String val) {
        int len = val.length();
        for (int i = 0; i < len; ++i) {
            char c = val.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    sb.append(c);
            }
        }
    }
}
