/*
 * Forwards the page size and the third value unchanged to setPage. Despite the field name
 * printDensity, QrPrinter reads that value as direction, sending 0 for 0 and 1 for anything else.
 */
package com.milavan.btlibrary.printer.command;

import com.milavan.btlibrary.printer.interfaces.IOutPrinter;

/**
 * 开始一页：页宽、页高（点）及第三个页参数（驱动各自解释为方向或浓度）。
 */
public class SetPageCommand implements IPrintCommand {
    private final int pageWidth, pageHeight, printDensity;

    public SetPageCommand(int pageWidth, int pageHeight, int printDensity) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.printDensity = printDensity;
    }

    @Override
    public void execute(IOutPrinter outPrinter) {
        outPrinter.setPage(pageWidth, pageHeight, printDensity);
    }
}
