/*
 * Wraps a Bluetooth socket in a LocalPrinter and passes every write and read through it, logging
 * each write under the concrete subclass's name. Subclasses send their paging, drawing and print
 * commands through these writes. This base holds the print listener, the config and a read timeout
 * shared by all instances, and gives default answers for firmware, serial number, status and init.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

import com.milavan.btlibrary.interfaces.PrintListener;
import com.milavan.btlibrary.printer.interfaces.IOutPrinter;
import com.milavan.btlibrary.printer.interfaces.IPrinter;
import com.milavan.btlibrary.printer.interfaces.IUpdateProgress;
import com.milavan.btlibrary.util.PrintLog;

import java.io.File;

public abstract class AbsPrinter implements IPrinter,IOutPrinter {
    public String TAG = AbsPrinter.class.getName();
    protected PrinterConfig mPrintConfig;
    protected LocalPrinter mLocalPrinter;
    protected PrintListener mPrintListener;

    /**
     * Static, so calling setReadTimeOut on any printer changes the value for every instance.
     */
    protected static int readTimeOut = 2;

    public AbsPrinter(BluetoothSocket socket) {
        mLocalPrinter = new LocalPrinter(socket);
        // Replaces the initial full AbsPrinter name with the runtime class's simple name, so a
        // BtpPrinter logs under "BtpPrinter".
        TAG = getClass().getSimpleName();
    }

    public boolean write(byte[] cmds) {
        PrintLog.d(TAG, "write:" + (cmds == null ? "null" : cmds.length));
        return mLocalPrinter.write(cmds);
    }

    public boolean write(byte[] cmds, int offset, int count) {
        PrintLog.d(TAG, "write:" + (cmds == null ? "null" : cmds.length) +
                ",offset:" + offset + ",length:" + count);
        return mLocalPrinter.write(cmds, offset, count);
    }


    public boolean write(String text, String charsetName) {
        PrintLog.d(TAG, "writeText:" + text + "," + charsetName);
        return mLocalPrinter.write(text, charsetName);

    }

    public boolean write(String text) {
        PrintLog.d(TAG, "writeText:" + text);
        return mLocalPrinter.write(text);
    }

    @Override
    public void setReadTimeOut(int timeoutMin) {
        PrintLog.i(TAG, "setReadTimeOut:" + timeoutMin);
        readTimeOut = timeoutMin;
    }

    @Override
    public void setPrintListener(PrintListener listener) {
        mPrintListener = listener;
    }

    public void setPrintConfig(PrinterConfig config) {
        mPrintConfig = config;
    }
    

    /**
     * Each helper sends one text command ended by CRLF; BtpPrinter.drawText sends "1" before a
     * bold text and "0" after it.
     */
    protected void setBold(String para) {
        write("SETBOLD "+para+"\r\n");
    }

    protected void setMag(String para1, String para2) {
        write("SETMAG "+para1+" "+para2+"\r\n");
    }

    public byte[] read(int len) {
        return mLocalPrinter.read(len);
    }

    public String getFirmwareVersion() {
        return "";
    }

    public void updateFirmware(final File vimgFile, final IUpdateProgress
            listener) {

    }

    /**
     * 获取打印机序列号
     *
     * @return
     */
    public String getSN() {
        return "";
    }

    /**
     * The copy count is ignored and print() runs exactly once.
     */
    public void print(int mCopies) {
        print();
    }

    public int getPrintStatus() {
        return -1;
    }

    public boolean init() {
        return true;

    }
}
