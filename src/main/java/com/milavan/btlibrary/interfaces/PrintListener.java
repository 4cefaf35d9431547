/*
 * Receives print progress messages, then either success or an integer error code.
 */
package com.milavan.btlibrary.interfaces;

public interface PrintListener {
    void onGetMessage(int type, int code, String message);

    void onPrintSuccess();

    void onPrintFail(int errorCode);
}
