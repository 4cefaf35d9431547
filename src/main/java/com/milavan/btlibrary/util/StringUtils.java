/*
 * Null-tolerant text helpers: an ASCII letter test and byte-to-hex rendering through a fixed digit
 * table.
 */
package com.milavan.btlibrary.util;

public class StringUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** 是否含有英文字母 */
    public static boolean isContainLetter(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only ASCII letters count; full-width letters and letters of other scripts return
            // false.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                return true;
            }
        }
        return false;
    }

    /** 字节转十六进制文本，每字节两位大写，无分隔，如 {0x1D, 0xA5} 为 "1DA5" */
    public static String printHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask undoes sign extension: 0xA5 is -91, shifting gives -6, and & 0x0F leaves
            // 10, which is digit A.
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }
}
