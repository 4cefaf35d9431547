package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

/**
 * 启锐 QR380 标签机，TSPL 指令，与 QrPrinter 同一指令集。
 */
public class Qr380Printer extends QrPrinter {

    public Qr380Printer(BluetoothSocket socket) {
        super(socket);
    }
}
