/*
 * String tests in which null behaves like an empty string, and two nulls compare as equal.
 */
package com.tmall.campus.update.utils;

/**
 * Null-safe string checks.
 */
public class Strings {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // A null equals only another null; a null against any non-null string gives false.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
