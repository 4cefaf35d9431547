/*
 * Each placeholder kind has one pattern; the get methods call find with group 0 for the whole
 * placeholder and group 1 for its digits.
 */
package com.milavan.btlibrary.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 模板文字中的字号占位符：{SL:n} 左对齐、{SC:n} 居中，n 为字号倍数（驱动按 n*8 点取字号），
 * 如 "{SC:3}合计" 为居中 24 点的"合计"。
 */
public class PlaceholderUtil {
    private static final Pattern SL = Pattern.compile("\\{SL:(\\d+)\\}");
    private static final Pattern SC = Pattern.compile("\\{SC:(\\d+)\\}");

    public static boolean isContainSLPlaceholder(String text) {
        return text != null && SL.matcher(text).find();
    }

    public static String getSLPlaceholder(String text) {
        // From "a{SL:2}b" this gives "{SL:2}", which getScaleFromSLPlaceHolder then turns into
        // "2".
        return find(SL, text, 0);
    }

    public static String getScaleFromSLPlaceHolder(String placeholder) {
        return find(SL, placeholder, 1);
    }

    public static boolean isContainSCPlaceholder(String text) {
        return text != null && SC.matcher(text).find();
    }

    public static String getSCPlaceholder(String text) {
        return find(SC, text, 0);
    }

    public static String getScaleFromSCPlaceHolder(String placeholder) {
        return find(SC, placeholder, 1);
    }

    /**
     * Null text or no match gives an empty string, so callers must check for it before parsing a
     * scale.
     */
    private static String find(Pattern pattern, String text, int group) {
        if (text == null) {
            return "";
        }
        Matcher m = pattern.matcher(text);
        // Only the first occurrence is read.
        return m.find() ? m.group(group) : "";
    }
}
