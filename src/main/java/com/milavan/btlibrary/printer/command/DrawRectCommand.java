/*
 * Forwards both corners as given with type 0. QrPrinter passes them straight into BOX without
 * reordering, so corner order reaches the printer unchanged.
 */
package com.milavan.btlibrary.printer.command;

import com.milavan.btlibrary.printer.interfaces.IOutPrinter;

/**
 * 模板的 rect 元素：左上角、右下角、边线宽。
 */
public class DrawRectCommand implements IPrintCommand {
    private final int x, y, endX, endY, width;

    public DrawRectCommand(int x, int y, int endX, int endY, int width) {
        this.x = x;
        this.y = y;
        this.endX = endX;
        this.endY = endY;
        this.width = width;
    }

    @Override
    public void execute(IOutPrinter outPrinter) {
        outPrinter.drawRect(0, x, y, endX, endY, width);
    }
}
