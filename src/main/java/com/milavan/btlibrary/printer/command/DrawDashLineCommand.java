/*
 * Stores a dashed segment and forwards it with type fixed at 0. In QrPrinter, a dash of 0 or less
 * draws one solid bar and a negative gap acts as 0.
 */
package com.milavan.btlibrary.printer.command;

import com.milavan.btlibrary.printer.interfaces.IOutPrinter;

/**
 * 模板的 dashline 元素：起点、终点、线宽、实线段长、间隔。
 */
public class DrawDashLineCommand implements IPrintCommand {
    private final int x, y, endX, endY, width, dash, gap;

    public DrawDashLineCommand(int x, int y, int endX, int endY, int width, int dash, int gap) {
        this.x = x;
        this.y = y;
        this.endX = endX;
        this.endY = endY;
        this.width = width;
        this.dash = dash;
        this.gap = gap;
    }

    @Override
    public void execute(IOutPrinter outPrinter) {
        outPrinter.drawDashLine(0, x, y, endX, endY, width, dash, gap);
    }
}
