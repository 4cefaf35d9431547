/*
 * Sends page size, text and solid bars as plain text commands with no line terminator; the
 * barcode, box, QR code, image, label feed and print methods are empty and send nothing.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

public class GpPrinter extends AbsPrinter {

    public GpPrinter(BluetoothSocket socket){
        super(socket);
    }

    public void setPage(int width, int height, int direction) {
        write("SIZE " + width + " " + height);

    }

    public void drawText(String text, int x, int y, int lineHeight, int charWidth, int isBold, int orientation) {
        // Font 1 unless charWidth is 12, which picks font 2; orientation goes out unchanged, both
        // scales are fixed at 1, and isBold and lineHeight are not used.
        int font = 1;
        if (charWidth == 8) {
            font = 1;
        } else if (charWidth == 12) {
            font = 2;
        }
        write("TEXT " + x + "," + y + "," + font + "," + orientation + "," + 1 + "," + 1 + "," + text);
    }

    public void drawDashLine(int x, int y, int lineWidth, int lineHeight, int dashLength, int dashOffset, int maxLength, int cycle) {

    }

    /**
     * Sends the start point and the extents, so (10,20) to (110,22) gives "BAR 10 20 100 2"; type
     * and width are not used.
     */
    public void drawLine(int type, int x, int y, int xend, int yend, int width) {
        write("BAR " + x + " " + y + " " + (xend - x) + " " + (yend - y));
    }

    public void drawBarCode(String code, int x, int y, int margin, int width, int format, int direction) {

    }

    public void drawRect(int cornerRadius, int x, int y, int boxWidth, int boxHeight, int lineWidth) {

    }

    public void drawRectFill(int cornerRadius, int x, int y, int boxWidth, int boxHeight) {

    }

    public void drawQRCode(String data, int top, int left, int errorCorrection, int elementWidth, int rotationDegree, int qrcodeSizeConfig) {

    }

    public void drawImage(Bitmap bm, int x, int y) {

    }

    public void drawImage(Bitmap bm, int x, int y, int gray) {

    }

    public void drawImage(Bitmap bmp, int x, int y, int wPixel, int hPixel) {

    }

    public void feedToNextLabel() {

    }

    public void print() {

    }
}
