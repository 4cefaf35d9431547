/*
 * Variant of HprtOldPrinter that keeps every drawing command but replaces the print step. After
 * the PRINT or POPRINT line it queries the printer with its own byte sequence and maps the status
 * bits to its own failure codes. The override of print() is needed because the parent's
 * callbackProcess() is private and cannot be reached from here.
 */
package com.milavan.btlibrary.printer.deprecated;

import android.bluetooth.BluetoothSocket;

import com.milavan.btlibrary.util.CollectionUtils;

class Hprt360Printer extends HprtOldPrinter {

    public Hprt360Printer(BluetoothSocket socket) {
        super(socket);
    }

    @Override
    public void print() {
        // Only an orientation of exactly 1, stored by setPage() from its gap argument, selects
        // POPRINT; every other value uses PRINT.
        if(mOrientation == 0 || mOrientation != 1){
            write("PRINT\r\n");
        }else{
            write("POPRINT\r\n");
        }
        callbackProcess();
    }

    private void callbackProcess(){
        try {
            if (mPrintListener != null) {
                byte[] sendData = new byte[]{0x1b, 0x68};
                write(sendData);

                byte[] rData = read(30);
                // An empty or null reply produces no listener call here, whereas the parent class
                // reports success in that case.
                if (!CollectionUtils.isEmpty(rData)) {
                    String rResult = new String(rData);
                    if (rResult.contains("OK")) {
                        mPrintListener.onPrintSuccess();
                    } else if (rResult.equals("ERROR")) {

                        write(sendData);

                        rData = read(1);

                        int result = 0;
                        if (rData.length > 0) {
                            byte rd = rData[0];
                            // Later bit tests overwrite earlier ones, so the last matching test
                            // wins: a status byte of 0x09 first sets 0x0010 for bit 0, then 0x0004
                            // for bit 3.
                            if ((rd & (byte) 0x01) != 0) {
                                result = 0x0010;
                            }

                            if ((rd & (byte) 0x02) != 0) {
                                result = 0x0002;
                            }

                            if ((rd & (byte) 0x04) != 0) {
                                result = 0x0001;
                            }

                            if ((rd & (byte) 0x06) == (byte) 0x06) {
                                result = 0x0001;
                            }

                            if ((rd & (byte) 0x08) != 0) {
                                result = 0x0004;
                            }

                            if (result == 0) {
                                mPrintListener.onPrintSuccess();
                            } else {
                                mPrintListener.onPrintFail(result);
                            }
                        } else {
                            mPrintListener.onPrintSuccess();
                        }
                    } else {
                        mPrintListener.onPrintSuccess();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
