package com.alibaba.wireless.lst.snapshelf.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Image helpers of the shelf-photo module.
 */
public class SnapShelfUtil {

    /**
     * The bitmap turned clockwise by degrees, as the camera reports a picture's rotation. A bitmap
     * needing no turn is returned as it is.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
