package com.tmall.ighw.common.utility;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;

/**
 * JSON util.
 */
public class JSONUtils {

    /**
     * @param json {@link JSONObject}
     * @param key  be set key
     * @param val  val
     * @return self
     */
    public static JSONObject setJSON(JSONObject json, @NonNull String key, Object val) {
        // Returns null for a null object so calls can be chained without a separate check.
        if (json == null) {
            return null;
        }
        json.put(key, val);
        return json;
    }

    /**
     * 解析 Map 为 {@link JSONObject}
     *
     * @param map to be parsed
     * @return {@link JSONObject}
     */
    public static JSONObject parse(Map<String, ?> map) {
        if (map == null) {
            return null;
        }

        JSONObject ret = new JSONObject();
        Set<String> keySet = map.keySet();
        Object val;
        for (String key : keySet) {
            val = map.get(key);
            // Null values are dropped, so the key is absent from the result.
            if (val == null) {
                continue;
            }
            // Nested maps are converted recursively; other values, including lists, are stored as
            // they are.
            if (val instanceof Map) {
                ret.put(key, parse((Map<String, ?>) val));
            } else {
                ret.put(key, val);
            }
        }
        return ret;
    }
}
