/*
 * Builds a whole 1-bit BMP file in one array: putInt writes the header integers, then each pixel
 * is thresholded and only white pixels set bits.
 */
package com.milavan.btlibrary.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 位图转 1 位单色 BMP 文件数据，供打印机下载存储（DOWNLOAD F,"n.BMP"）。
 */
public class BmpUtil {

    /**
     * @param transparent true 时透明像素（alpha &lt; 128）按白色处理
     * @return BMP 文件字节：文件头 14 字节、信息头 40 字节、黑白两色调色板、自下而上的行，每行补齐到 4 字节
     */
    public static byte[] changeToMonochromeBitmap(Bitmap bitmap, boolean transparent) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Rows are padded to whole 32-bit words: a 100-pixel width gives (131/32)*4 = 16 bytes.
        int rowBytes = ((w + 31) / 32) * 4;
        int dataSize = rowBytes * h;
        // Pixel data starts at byte 62, after both headers and the two 4-byte palette entries.
        int offset = 14 + 40 + 8;
        int fileSize = offset + dataSize;
        byte[] out = new byte[fileSize];
        out[0] = 'B';
        out[1] = 'M';
        putInt(out, 2, fileSize);
        putInt(out, 10, offset);
        putInt(out, 14, 40);
        putInt(out, 18, w);
        putInt(out, 22, h);
        out[26] = 1;            // planes
        out[28] = 1;            // bits per pixel
        putInt(out, 34, dataSize);
        putInt(out, 46, 2);     // colours used
        // palette: index 0 black, index 1 white
        out[58] = (byte) 0xFF;
        // Bytes 58 to 60 are entry 1's blue, green and red; entry 0 keeps its zero bytes.
        out[59] = (byte) 0xFF;
        out[60] = (byte) 0xFF;
        for (int y = 0; y < h; y++) {
            // A positive height means bottom-up storage, so source row 0 lands in the last stored
            // row.
            int row = offset + (h - 1 - y) * rowBytes;
            for (int x = 0; x < w; x++) {
                int pix = bitmap.getPixel(x, y);
                boolean white = (Color.red(pix) + Color.green(pix) + Color.blue(pix)) / 3 >= 128
                        || (transparent && Color.alpha(pix) < 128);
                if (white) {
                    // The leftmost pixel is the high bit: x = 10 sets mask 0x20 in byte 1, while
                    // unset bits stay 0 and select black.
                    out[row + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }

    /**
     * Little-endian, as BMP headers require: 62 becomes 3E 00 00 00.
     */
    private static void putInt(byte[] out, int pos, int value) {
        out[pos] = (byte) value;
        out[pos + 1] = (byte) (value >> 8);
        out[pos + 2] = (byte) (value >> 16);
        out[pos + 3] = (byte) (value >> 24);
    }
}
