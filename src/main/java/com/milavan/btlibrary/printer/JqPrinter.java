/*
 * Same pattern: no overrides, just BtpPrinter behavior on the given socket.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

/**
 * 济强标签机（JLP352、WYH888），CPCL 指令，与 BtpPrinter 同一指令集。
 */
public class JqPrinter extends BtpPrinter {

    public JqPrinter(BluetoothSocket socket) {
        super(socket);
    }
}
