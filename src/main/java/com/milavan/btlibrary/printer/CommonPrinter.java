/*
 * Printer whose paging, drawing and print methods all have empty bodies, so it accepts every such
 * call and sends nothing; only the write, read and other members inherited from AbsPrinter reach
 * the connection.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

public class CommonPrinter extends AbsPrinter {

    public CommonPrinter(BluetoothSocket socket){
        super(socket);
    }

    @Override
    public void setPage(int width, int height, int direction) {

    }

    @Override
    public void drawText(String text, int x, int y, int lineHeight, int charWidth, int isBold, int orientation) {

    }

    @Override
    public void drawDashLine(int x, int y, int lineWidth, int lineHeight, int dashLength, int dashOffset, int maxLength, int cycle) {

    }

    @Override
    public void drawLine(int x, int y, int xend, int yend, int width, int line) {

    }

    @Override
    public void drawBarCode(String code, int x, int y, int margin, int width, int format, int direction) {

    }

    @Override
    public void drawRect(int cornerRadius, int x, int y, int boxWidth, int boxHeight, int lineWidth) {

    }

    @Override
    public void drawRectFill(int cornerRadius, int x, int y, int boxWidth, int boxHeight) {

    }

    @Override
    public void drawQRCode(String data, int top, int left, int errorCorrection, int elementWidth, int rotationDegree, int qrcodeSizeConfig) {

    }

    @Override
    public void drawImage(Bitmap bm, int x, int y) {

    }

    @Override
    public void drawImage(Bitmap bm, int x, int y, int gray) {

    }

    @Override
    public void drawImage(Bitmap bmp, int x, int y, int wPixel, int hPixel) {

    }

    @Override
    public void feedToNextLabel() {

    }

    /**
     * Empty, so the inherited print(int) sends nothing too, and this class calls no listener.
     */
    @Override
    public void print() {

    }
}
