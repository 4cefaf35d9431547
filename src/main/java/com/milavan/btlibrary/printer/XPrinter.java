package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

/**
 * 芯烨 XP-P323B 标签机，TSPL 指令，与 QrPrinter 同一指令集。
 */
public class XPrinter extends QrPrinter {

    public XPrinter(BluetoothSocket socket) {
        super(socket);
    }
}
