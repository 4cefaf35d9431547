/*
 * Immutable carrier whose execute forwards every argument unchanged to drawQRCode. With QrPrinter,
 * empty text or a unit below 1 draws nothing, and level values above 2 all mean H.
 */
package com.milavan.btlibrary.printer.command;

import com.milavan.btlibrary.printer.interfaces.IOutPrinter;

/**
 * 模板的 qrcode 元素：内容、起点、模块宽、版本（0 自动）、纠错级别（0 L … 3 H）、旋转角度。
 */
public class DrawQRCodeCommand implements IPrintCommand {
    private final String text;
    private final int x, y, unit, version, level, rotate;

    public DrawQRCodeCommand(String text, int x, int y, int unit, int version, int level, int rotate) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.unit = unit;
        this.version = version;
        this.level = level;
        this.rotate = rotate;
    }

    @Override
    public void execute(IOutPrinter outPrinter) {
        outPrinter.drawQRCode(text, x, y, unit, version, level, rotate);
    }
}
