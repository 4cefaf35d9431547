package com.alibaba.wireless.lst.wc.core;

import java.util.HashMap;
import java.util.Map;

/**
 * One bridge call a page made, kept until its answer comes back so that the answer can be tracked
 * with the call.
 */
public class WVMethodContext {
    public final String objectName;
    public final String methodName;
    public final String params;

    public WVMethodContext(String objectName, String methodName, String params) {
        this.objectName = objectName;
        this.methodName = methodName;
        this.params = params;
    }

    /** A new mutable map each call, so callers may add to it. */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("objectName", objectName);
        map.put("methodName", methodName);
        map.put("params", params);
        return map;
    }
}
