package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

/**
 * 芝柯 CS3 标签机，CPCL 指令，与 BtpPrinter 同一指令集。
 */
public class ZKPrinter extends BtpPrinter {

    public ZKPrinter(BluetoothSocket socket) {
        super(socket);
    }
}
