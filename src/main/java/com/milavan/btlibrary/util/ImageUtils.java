/*
 * Converts Android bitmaps into monochrome bytes for printers. The first path builds one byte per
 * pixel from getPixel and 0.299/0.587/0.114 luminance. getCompressedBinaryzationBytes then packs
 * eight pixels per byte, leftmost pixel in the high bit, with each row padded to whole bytes. The
 * Quick path reads all pixels at once with getPixels, uses integer weights, sets bits directly,
 * and covers only getCropHeight rows. resizeImage scales a bitmap to an exact size.
 */
package com.milavan.btlibrary.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.nio.IntBuffer;

public class ImageUtils {

    /**
     * 改变图片的大小
     */
    public static Bitmap resizeImage(Bitmap bitmap, int newWidth, int newHeight) {
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // x and y factors are separate, so the aspect ratio is not kept: 200x100 to 100x100 gives
        // 0.5 and 1.0.
        matrix.postScale((float) newWidth / oldWidth, (float) newHeight / oldHeight);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
        return result;
    }

    /**
     * 位图二值化，每个像素一个字节
     */
    private static byte[] getBinaryzationBytes(Bitmap bitmap) {
        return getBinaryzationBytes(bitmap, 128,false);
    }

    private static byte[] getBinaryzationBytes(Bitmap bitmap, boolean black) {
        return getBinaryzationBytes(bitmap,128,black);
    }


    private static byte[] getBinaryzationBytes(Bitmap bitmap, int threshold, boolean black) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] data = new byte[height * width];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int color = bitmap.getPixel(j, i);
                // With black true, dark pixels (luminance below the threshold) become 1. With
                // black false, dark pixels become 0 and light pixels 1.
                byte labelValue = black ? (byte) 1 : 0;
                byte nonLabelValue = black ? (byte) 0 : 1;
                // Alpha is ignored. Pure red gives 0.299 × 255 ≈ 76, which is below 128 and so
                // counts as dark.
                int r = (int) (0.299 * ((color & 0x00ff0000) >> 16) + 0.587 *
                        ((color & 0x0000ff00) >> 8) + 0.114 * (color & 0x000000ff));
                data[i * width + j] = (r >= threshold) ? nonLabelValue : labelValue;
            }
        }
        return data;
    }

    /**
     * 打印机指定图片映射成一位的数据
     */
    public static byte[] getCompressedBinaryzationBytes(Bitmap bitmap) {
        return getCompressedBinaryzationBytes(bitmap, 128,false);
    }

    public static byte[] getCompressedBinaryzationBytes(Bitmap bitmap, boolean black) {
        return getCompressedBinaryzationBytes(bitmap,128,black);
    }

    /**
     * 按阈值二值化后每 8 个像素压缩成一个字节，每行按字节对齐
     */
    public static byte[] getCompressedBinaryzationBytes(Bitmap bitmap, int threshold, boolean black) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Equals ceil(width / 8): 9 pixels give 2 bytes. Width 0 still gives 1 byte per row, which
        // stays 0.
        int widthSteps = (width - 1) / 8 + 1;
        byte[] data = new byte[widthSteps * height];
        byte[] buffer = getBinaryzationBytes(bitmap, threshold, black);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < widthSteps; j++) {
                byte value = 0;
                for (int k = 0; k < 8; k++) {
                    // Bits past the row end stay 0: with width 9, the second byte holds only pixel
                    // 8, in bit 7.
                    if (8 * j + k >= width) {
                        break;
                    }
                    // Pixel k of a group goes to bit 7 - k, so the leftmost pixel is the high bit.
                    value |= (buffer[i * width + 8 * j + k] & 0x01) << (7 - k);
                }
                data[i * widthSteps + j] = value;
            }
        }
        return data;
    }

    /**
     * 直接读取像素缓冲区，灰度低于阈值的像素置位；black 为 false 时结果取反
     */
    public static byte[] getCompressedBinaryzationBytesQuick(Bitmap bitmap, int threshold, boolean black) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int widthSteps = (width + 7) / 8;
        int[] pixels = new int[width * height];
        // Rows from cropHeight to height are read but not packed; getCropHeight now returns the
        // full height.
        int cropHeight = getCropHeight(bitmap);
        int bitmapLen = widthSteps * cropHeight;
        byte[] data = new byte[bitmapLen];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < cropHeight; i++) {
            for (int j = 0; j < width; j++) {
                int color = pixels[i * width + j];
                int red = ((color >> 16) & 0xff);
                int green = ((color >> 8) & 0xff);
                int blue = (color & 0xff);
                // The +50 rounds the /100 division: white gives (7650 + 15045 + 2805 + 50) / 100 =
                // 255.
                int gray = ((red * 30) + (green * 59) + (blue * 11) + 50) / 100;
                if (gray < threshold) {
                    // j / 8 picks the byte and j % 8 the bit: j = 10 sets mask 0x20 in byte 1 of
                    // the row.
                    data[widthSteps * i + (j / 8)] |= 0x80 >> (j % 8);
                }
            }
        }
        // Inverting every byte also turns each row's padding bits into 1s.
        if (!black) {
            for (int i = 0; i < bitmapLen; i++) {
                data[i] = (byte) ~data[i];
            }
        }
        return data;
    }

    /**
     * Both drawImage with a threshold and the Quick packer call this, so their row counts always
     * agree.
     */
    public static int getCropHeight(Bitmap bitmap) {
        return bitmap.getHeight();
    }
}
