package com.alibaba.wireless.lst.wc.handler;

/**
 * A web view that reports key-up events of registered keys to the page, under the event name given.
 */
public interface IRegisterKeyEventHandler {
    void registerKeyEvent(int keyCode, String eventName);

    void unRegisterKeyEvent(int keyCode);
}
