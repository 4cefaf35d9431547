/*
 * Forwards the region with type 0. QrPrinter normalizes the corners, so either diagonal order
 * yields the same REVERSE area.
 */
package com.milavan.btlibrary.printer.command;

import com.milavan.btlibrary.printer.interfaces.IOutPrinter;

/**
 * 模板的 fill 元素：涂黑（反白）左上角到右下角的区域。
 */
public class DrawRectFillCommand implements IPrintCommand {
    private final int x, y, endX, endY;

    public DrawRectFillCommand(int x, int y, int endX, int endY) {
        this.x = x;
        this.y = y;
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    public void execute(IOutPrinter outPrinter) {
        outPrinter.drawRectFill(0, x, y, endX, endY);
    }
}
