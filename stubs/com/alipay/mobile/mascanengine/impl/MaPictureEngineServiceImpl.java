// Stand-in for the mPaaS picture scan engine (com.alipay.mobile.mascanengine): reads a code from an
// image file (an album picture) through MaDecoder (ZXing).
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.mascanengine.MaScanResult;

public class MaPictureEngineServiceImpl {
    private static final int MAX_SIDE = 1600;

    /** The first code in the picture at path; null when it has none or can't be read. */
    public MaScanResult process(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize == 0 ? 1 : options.inSampleSize) > MAX_SIDE) {
            options.inSampleSize = options.inSampleSize == 0 ? 2 : options.inSampleSize * 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : process(bitmap);
    }

    public MaScanResult process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] grey = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int alpha = p >>> 24;
            // transparent parts count as white paper
            int r = ((p >> 16) & 0xff) * alpha / 255 + 255 - alpha;
            int g = ((p >> 8) & 0xff) * alpha / 255 + 255 - alpha;
            int b = (p & 0xff) * alpha / 255 + 255 - alpha;
            grey[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
        MaScanResult[] results = MaDecoder.decode(grey, width, height, BQCCameraParam.MaEngineType.DEFAULT);
        return results.length == 0 ? null : results[0];
    }
}
