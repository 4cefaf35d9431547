/*
 * The Draw*Command and SetPageCommand classes store their arguments when built and replay them in
 * execute.
 */
package com.milavan.btlibrary.printer.command;

import com.milavan.btlibrary.printer.interfaces.IOutPrinter;

/**
 * 一条打印指令，由模板解析得到，在打印线程上按顺序交给当前打印机执行。
 */
public interface IPrintCommand {
    void execute(IOutPrinter outPrinter);
}
