package com.alibaba.wireless.lst.snapshelf.video;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Camera helpers of the record screen: where a new photo or clip goes, and which video size to
 * record at.
 */
public class CameraHelper {
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * A new file named after the current time in the app's pictures or movies dir, or null when
     * the dir can't be made.
     */
    public static File getOutputMediaFile(int type, Context context) {
        File dir = context.getExternalFilesDir(type == MEDIA_TYPE_VIDEO ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type == MEDIA_TYPE_VIDEO ? "movies" : "pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        if (type == MEDIA_TYPE_VIDEO) {
            return new File(dir, "VID_" + timeStamp + ".mp4");
        }
        return new File(dir, "IMG_" + timeStamp + ".jpg");
    }

    /**
     * The supported size nearest the wanted one: the same shape first, then the closest area.
     */
    public static Camera.Size getBestVideoSize(List<Camera.Size> sizes, int width, int height) {
        double ratio = (double) width / height;
        Camera.Size best = null;
        double bestRatioDiff = Double.MAX_VALUE;
        long bestAreaDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratioDiff = Math.abs((double) size.width / size.height - ratio);
            long areaDiff = Math.abs((long) size.width * size.height - (long) width * height);
            boolean sameShape = Math.abs(ratioDiff - bestRatioDiff) < 0.01;
            if (best == null || (!sameShape && ratioDiff < bestRatioDiff) || (sameShape && areaDiff < bestAreaDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestAreaDiff = areaDiff;
            }
        }
        return best;
    }
}
