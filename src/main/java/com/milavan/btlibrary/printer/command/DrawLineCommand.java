/*
 * Stores a line and forwards it with type fixed at 0; QrPrinter draws it as one horizontal or
 * vertical bar, chosen by the longer span.
 */
package com.milavan.btlibrary.printer.command;

import com.milavan.btlibrary.printer.interfaces.IOutPrinter;

/**
 * 模板的 line 元素：起点、终点、线宽。
 */
public class DrawLineCommand implements IPrintCommand {
    private final int x, y, endX, endY, width;

    public DrawLineCommand(int x, int y, int endX, int endY, int width) {
        this.x = x;
        this.y = y;
        this.endX = endX;
        this.endY = endY;
        this.width = width;
    }

    @Override
    public void execute(IOutPrinter outPrinter) {
        outPrinter.drawLine(0, x, y, endX, endY, width);
    }
}
