/*
 * Reuses BtpPrinter's behavior unchanged; its constructor only passes the socket up.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

/**
 * 汉印便携标签机（HM-E200、HM300-M2），CPCL 指令，与 BtpPrinter 同一指令集。
 */
public class HprtSmallPrinter extends BtpPrinter {

    public HprtSmallPrinter(BluetoothSocket socket) {
        super(socket);
    }
}
