package com.alibaba.wireless.net;

import java.io.IOException;

/**
 * A network API call that the server refused: its return code and the message to show
 * (retMsg). The Observables of Services.net() end with it.
 */
public class NetError extends IOException {
    public final String retCode;
    public final String retMsg;

    public NetError(String retCode, String retMsg) {
        super(retCode + ": " + retMsg);
        this.retCode = retCode;
        this.retMsg = retMsg;
    }
}
