/*
 * Scans left to right and looks each key up once. A value is copied as is and never scanned again,
 * so a value that holds ${x} comes out unchanged.
 */
package com.alibaba.wireless.lst.common.router;

import java.util.Map;

/**
 * Replaces each ${key} in a text by the key's value; keys without a value stay as written.
 */
public class StrSubstitutor {

    private final Map<String, String> values;

    public StrSubstitutor(Map<String, String> values) {
        this.values = values;
    }

    public String replace(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        int from = 0;
        while (true) {
            int start = source.indexOf("${", from);
            // The search for } starts after the ${. A ${ with no closing } ends the loop and
            // copies the rest as written; e.g. with a=1, "x${a}y${b" gives "x1y${b".
            int end = start < 0 ? -1 : source.indexOf('}', start + 2);
            if (end < 0) {
                out.append(source, from, source.length());
                return out.toString();
            }
            String key = source.substring(start + 2, end);
            out.append(source, from, start);
            out.append(values.containsKey(key) ? values.get(key) : source.substring(start, end + 1));
            from = end + 1;
        }
    }
}
