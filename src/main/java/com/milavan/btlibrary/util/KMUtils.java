/*
 * Command text is encoded by strTobytes, built by crtiBarcode through String.format, and joined
 * with byteMerger; replies become hex text through byteToHexstr, and expected values come back
 * from hex through hexStrToBytes.
 */
package com.milavan.btlibrary.util;

import java.io.UnsupportedEncodingException;

/**
 * KM 打印机的指令拼装工具：指令文本按 GBK 编码，应答按十六进制文本比对。
 */
public class KMUtils {

    public static byte[] strTobytes(String text) {
        if (text == null) {
            // Null gives an empty array, so the result can go to byteMerger or a write without a
            // check.
            return new byte[0];
        }
        try {
            return text.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset if GBK is unavailable.
            return text.getBytes();
        }
    }

    /** 拼接两段数据；任一段为 null 时当作空 */
    public static byte[] byteMerger(byte[] first, byte[] second) {
        if (first == null) {
            first = new byte[0];
        }
        if (second == null) {
            second = new byte[0];
        }
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * CPCL 一维码指令：0/180 度为 B，90/270 度为 VB；
     * 如 (0, "128", 2, "1", 80, 10, 20, "123") 为 "B 128 2 1 80 10 20 123\r\n"。
     */
    public static byte[] crtiBarcode(int rotation, String type, int width, String ratio, int height,
                                     int x, int y, String content) {
        // Any other rotation, such as 45, also gives B.
        String cmd = (rotation == 90 || rotation == 270) ? "VB" : "B";
        return strTobytes(String.format("%s %s %d %s %d %d %d %s\r\n",
                cmd, type, width, ratio, height, x, y, content));
    }

    /** 大写十六进制，无分隔；null 返回 null */
    public static String byteToHexstr(byte[] data) {
        if (data == null) {
            return null;
        }
        // An empty array yields an empty string, unlike null.
        return StringUtils.printHexString(data);
    }

    /** "1F1A" 转为 {0x1F, 0x1A}；奇数长度时末位忽略 */
    public static byte[] hexStrToBytes(String hex) {
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            // Each pair is parsed in base 16, so "A5" gives 165, then the cast gives -91; a
            // non-hex pair throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** 高位在前的 4 字节 */
    public static byte[] intToBytes(int value) {
        // 0x01020304 gives {1, 2, 3, 4}; each cast keeps only the low 8 bits of the shifted value.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
