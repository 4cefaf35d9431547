/*
 * Byte-level printer I/O: each write reports success as a boolean, and read waits up to a timeout.
 */
package com.milavan.btlibrary.printer.interfaces;

/**
 * 打印机的原始读写：指令按字节或按文本（默认 GBK）写入，应答按超时读取。
 */
public interface IPrinter {
    boolean write(byte[] cmds);

    boolean write(byte[] cmds, int offset, int count);

    boolean write(String text, String charsetName);

    boolean write(String text);

    byte[] read(int timeout);
}
