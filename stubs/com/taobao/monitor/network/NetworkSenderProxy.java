// Stand-in for the APM SDK (com.taobao.monitor): hands each piece of collected data to the sender
// the app set.
package com.taobao.monitor.network;

public class NetworkSenderProxy implements INetworkSender {
    private static final NetworkSenderProxy INSTANCE = new NetworkSenderProxy();
    private volatile INetworkSender sender;

    public static NetworkSenderProxy instance() {
        return INSTANCE;
    }

    public NetworkSenderProxy setSender(INetworkSender sender) {
        this.sender = sender;
        return this;
    }

    @Override
    public void send(String type, String value) {
        INetworkSender current = sender;
        if (current != null) {
            current.send(type, value);
        }
    }
}
