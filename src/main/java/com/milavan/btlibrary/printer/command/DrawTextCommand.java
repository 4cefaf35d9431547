/*
 * Immutable carrier forwarding every argument unchanged to drawText. QrPrinter rounds size to a
 * multiple of 24 (at least 24) and maps rotations other than 90, 180 or 270 to 0.
 */
package com.milavan.btlibrary.printer.command;

import com.milavan.btlibrary.printer.interfaces.IOutPrinter;

/**
 * 模板的 text 元素：文字、起点、宽度、字号（点）、样式（IOutPrinter.STYLE_* 之和）、旋转角度。
 */
public class DrawTextCommand implements IPrintCommand {
    private final String text;
    private final int x, y, width, size, style, rotate;

    public DrawTextCommand(String text, int x, int y, int width, int size, int style, int rotate) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.size = size;
        this.style = style;
        this.rotate = rotate;
    }

    @Override
    public void execute(IOutPrinter outPrinter) {
        outPrinter.drawText(text, x, y, width, size, style, rotate);
    }
}
