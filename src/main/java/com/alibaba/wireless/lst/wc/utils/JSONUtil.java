/*
 * Wraps fastjson reads so that bad input yields a default or null instead of an exception, and
 * serializes objects, arrays and maps to JSON text by recursive dispatch. The public
 * toJSONText(Object) picks an overload by runtime type. The private overloads call back into it
 * for each value, so nesting of any depth is handled.
 */
package com.alibaba.wireless.lst.wc.utils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class JSONUtil {
    /**
     * Returns defaultValue both when the key is absent and when fastjson cannot convert the value
     * to an integer.
     */
    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        try {
            Integer value = jsonObject.getInteger(key);
            if (value == null) {
                return defaultValue;
            }
            return value;
        } catch (JSONException e) {
            return defaultValue;
        }
    }


    public static JSONObject parseSafe(String str) {
        try {
            return JSONObject.parseObject(str);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONArray parseArraySafe(String str) {
        try {
            return JSONArray.parseArray(str);
        } catch (JSONException e) {
            return null;
        }
    }


    /**
     * Null values are skipped entirely, so {"a":1,"b":null} becomes {"a":1}. Keys appear in the
     * object's keySet order.
     */
    private static String toJSONText(@NonNull JSONObject jsonObject) {
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        for (String key : jsonObject.keySet()) {
            Object value = jsonObject.get(key);
            if (value == null) {
                continue;
            }
            // A length above 1 means something already follows the opening brace, so a comma goes
            // only before the second and later pairs.
            if (sb.length() > 1) {
                sb.append(",");
            }
            sb.append(String.format("\"%s\":", key));
            // Here value is typed Object, so this call goes through the public dispatcher rather
            // than back into this overload.
            sb.append(toJSONText(value));
        }
        sb.append("}");

        return sb.toString();
    }

    private static String toJSONText(@NonNull JSONArray jsonArray) {
        StringBuilder sb = new StringBuilder();

        sb.append("[");
        for (int i = 0; i < jsonArray.size(); i++) {
            Object value = jsonArray.get(i);
            if (value == null) {
                continue;
            }
            if (sb.length() > 1) {
                sb.append(",");
            }
            // Array elements must be objects, arrays or maps. A number or string element throws
            // JSONException, so [1,2] cannot be serialized here.
            if (value instanceof JSONObject) {
                sb.append(toJSONText((JSONObject) value));
            } else if (value instanceof JSONArray) {
                sb.append(toJSONText((JSONArray) value));
            } else if (value instanceof Map) {
                sb.append(toJSONText((Map<?, ?>) value));
            } else {
                throw new JSONException();
            }
        }
        sb.append("]");

        return sb.toString();
    }

    private static String toJSONText(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        for (Object key : map.keySet()) {
            Object value = map.get(key);
            if (value == null) {
                continue;
            }
            if (sb.length() > 1) {
                sb.append(",");
            }
            sb.append(String.format("\"%s\":", key));
            sb.append(toJSONText(value));
        }
        sb.append("}");

        return sb.toString();
    }


    public static String toJSONText(Object object) {
        if (object instanceof JSONObject) {
            return toJSONText((JSONObject) object);
        } else if (object instanceof JSONArray) {
            return toJSONText((JSONArray) object);
        } else if (object instanceof Map) {
            return toJSONText((Map<?, ?>) object);
        } else if (object instanceof String) {
            // Strings are wrapped in quotes as they are. Other values, such as numbers, booleans
            // or null, use String.valueOf, so null becomes null.
            return String.format("\"%s\"", object);
        } else {
            return String.format("%s", String.valueOf(object));
        }
    }
}
