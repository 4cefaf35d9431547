/*
 * Hashes bytes with the platform MD5 digest and writes the 16 digest bytes as 32 lower-case hex
 * characters, high nibble first.
 */
package com.alipay.android.app.cctemplate.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex characters.
 */
public class MD5 {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encryptMd5_32_byte(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            char[] out = new char[32];
            for (int i = 0; i < 16; i++) {
                // The mask drops sign bits: byte 0xAB is -85, shifted right gives -6, masked gives
                // 10, so 'a', then the low nibble gives 'b'.
                out[2 * i] = HEX[(digest[i] >> 4) & 0xf];
                out[2 * i + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
