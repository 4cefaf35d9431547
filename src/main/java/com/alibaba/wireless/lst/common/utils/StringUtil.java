package com.alibaba.wireless.lst.common.utils;

public class StringUtil {
    /** Null, empty or only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
