package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

/**
 * 汉印 HM-A300 标签机，CPCL 指令，与 BtpPrinter 同一指令集。
 */
public class HprtBigPrinter extends BtpPrinter {

    public HprtBigPrinter(BluetoothSocket socket) {
        super(socket);
    }
}
