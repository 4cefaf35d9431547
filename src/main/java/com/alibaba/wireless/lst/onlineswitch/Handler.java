package com.alibaba.wireless.lst.onlineswitch;

/**
 * What an OnlineSwitch check runs when its condition holds.
 */
public interface Handler {
    Object handle();
}
