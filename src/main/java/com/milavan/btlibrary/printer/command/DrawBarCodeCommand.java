/*
 * Holds barcode arguments until execute forwards them unchanged to drawBarCode. The field named
 * width is the fifth argument, which QrPrinter treats as the narrow bar width and doubles for the
 * wide bar.
 */
package com.milavan.btlibrary.printer.command;

import com.milavan.btlibrary.printer.interfaces.IOutPrinter;

/**
 * 模板的 barcode 元素：内容、起点、条高、窄条宽、码制（0 CODE128 … 8 I2OF5）、旋转角度。
 */
public class DrawBarCodeCommand implements IPrintCommand {
    private final String text;
    private final int x, y, height, width, type, rotate;

    public DrawBarCodeCommand(String text, int x, int y, int height, int width, int type, int rotate) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.height = height;
        this.width = width;
        this.type = type;
        this.rotate = rotate;
    }

    @Override
    public void execute(IOutPrinter outPrinter) {
        outPrinter.drawBarCode(text, x, y, height, width, type, rotate);
    }
}
