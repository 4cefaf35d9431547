// Stand-in for the APM SDK (com.taobao.monitor): the default sender, plain: there is no APM server.
package com.taobao.monitor.adapter.network;

import com.taobao.monitor.network.INetworkSender;

public class TBRestSender implements INetworkSender {
    @Override
    public void send(String type, String value) {
    }
}
