/*
 * Hashes text with SHA-256 and hands the digest to StringUtils.printHexString for hex; the checked
 * exception becomes an unchecked one.
 */
package com.milavan.btlibrary.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppSigning {
    /**
     * 文本（UTF-8）的 SHA-256 摘要，64 位大写十六进制，与 KMUtils.byteToHexstr 同一写法。
     */
    public static String getSHA256(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return StringUtils.printHexString(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide SHA-256, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
