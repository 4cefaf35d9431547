// Stand-in for the APM SDK (com.taobao.monitor): where collected APM data goes.
package com.taobao.monitor.network;

public interface INetworkSender {
    void send(String type, String value);
}
