/*
 * Print command that loads an image by URL through the BluetoothManager's ImageLoadProxy only at
 * execute time and draws it at (x, y), stretching it to width x height when both are positive.
 */
package com.milavan.btlibrary.printer.command;

import android.graphics.Bitmap;

import com.milavan.btlibrary.manager.BluetoothManager;
import com.milavan.btlibrary.printer.interfaces.IOutPrinter;
import com.milavan.btlibrary.util.PrintLog;

public class DrawImageCommand implements IPrintCommand {
    private static final String TAG = "DrawImageCommand";
    private String imageUrl;
    private int x, y;
    private int width, height;

    /**
     * @param imageUrl 由ImageLoadProxy.loadBitmap()加载的图片地址
     * @param width    与height都大于0时缩放到该尺寸
     * @param height   与width都大于0时缩放到该尺寸
     */
    public DrawImageCommand(String imageUrl, int x, int y, int width, int height) {
        this.imageUrl = imageUrl;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void execute(IOutPrinter outPrinter) {
        // Nothing is drawn without a context or an image loader, and only the missing loader is
        // logged.
        if (BluetoothManager.getInstance().getContext() == null) {
            return;
        }
        BluetoothManager.ImageLoadProxy imageLoadProxy = BluetoothManager.getInstance().getImageLoadProxy();
        if (imageLoadProxy == null) {
            PrintLog.w(TAG, "ImageLoadProxy not found!");
            return;
        }
        Bitmap bitmap = imageLoadProxy.loadBitmap(imageUrl);
        // A null result from the loader means nothing is drawn and nothing is logged.
        if (null != bitmap) {
            // Scaling ignores aspect ratio; a zero or negative width or height keeps the loaded
            // size.
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            outPrinter.drawImage(bitmap, x, y);
        }
    }


}
