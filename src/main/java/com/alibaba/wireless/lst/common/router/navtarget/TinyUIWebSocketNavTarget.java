package com.alibaba.wireless.lst.common.router.navtarget;

/**
 * Debug target for the websocket links (ws://, wss://) of a TinyUI development server.
 */
public class TinyUIWebSocketNavTarget extends DebugLinkNavTarget {
    public TinyUIWebSocketNavTarget() {
        super("ws", "wss");
    }
}
