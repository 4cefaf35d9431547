/*
 * Wraps a bitmap as a print command that, when executed, hands the bitmap, possibly scaled, to an
 * IOutPrinter with a black/white threshold. The constructor settles the final size once: it keeps
 * the requested width and height only when needScaled() reports a real difference, otherwise it
 * stores the bitmap's own size, so the later needScaled() call in execute() sees no difference and
 * passes the original bitmap through.
 */
package com.milavan.btlibrary.printer.command;

import android.graphics.Bitmap;

import com.milavan.btlibrary.manager.BluetoothManager;
import com.milavan.btlibrary.printer.interfaces.IOutPrinter;
import com.milavan.btlibrary.util.PrintLog;

public class DrawBitmapCommand implements IPrintCommand {
    private static final String TAG = "DrawBitmapCommand";
    private Bitmap bitmap;
    private int x, y;
    private int width, height;
    private int threshold;

    public DrawBitmapCommand(Bitmap bitmap, int threshold, int x, int y, int width, int height) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        // Clamps the threshold: 100 becomes 128, 200 stays 200, and anything above 255, such as
        // 300, becomes 172.
        this.threshold = (threshold < 128) ? 128 : (threshold > 255) ? 172 : threshold;
        // The bitmap's size is read here, so a null bitmap throws in the constructor even though
        // execute() checks for null.
        if (bitmap.getWidth() == 568 && width == 576) {
            /*
             * 图片宽度为568且指定宽度为576时，保持原图尺寸，不做缩放
             * */
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
        } else {
            this.width = width;
            this.height = height;
            if (!needScaled()) {
                this.width = bitmap.getWidth();
                this.height = bitmap.getHeight();
            }
        }
    }

    @Override
    public void execute(IOutPrinter outPrinter) {
        if (BluetoothManager.getInstance().getContext() == null) {
            return;
        }
        BluetoothManager.ImageLoadProxy imageLoadProxy = BluetoothManager.getInstance().getImageLoadProxy();
        if (imageLoadProxy == null) {
            PrintLog.w(TAG, "ImageLoadProxy not found!");
            return;
        }

        if (null != bitmap) {
            outPrinter.drawImage(needScaled() ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap,
                    x, y, threshold);
        }
    }

    /**
     * 指定宽高都小于原图，或宽、高与原图相差不少于10%时，需要缩放。
     *
     * @return 是否需要缩放
     */
    public boolean needScaled() {
        // A non-positive width or height means no scaling, which makes the constructor fall back
        // to the bitmap's own size.
        if (width <= 0 || height <= 0) {
            return false;
        } else if (bitmap.getWidth() > width && bitmap.getHeight() > height) {
            return true;
        } else if (!((Math.abs(bitmap.getWidth() - width) * 1.0) / width < 0.1)) {
            return true;
        } else if (!((Math.abs(bitmap.getHeight() - height) * 1.0) / height < 0.1)) {
            return true;
        }
        return false;
    }
}
