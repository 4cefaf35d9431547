package com.alibaba.wireless.service.user;

/**
 * Posted on the default EasyRxBus when the user's state changes; key 3 is a login, key 4 a logout.
 */
public class UserInfoChangedEvent {
    public int key;

    public UserInfoChangedEvent(int key) {
        this.key = key;
    }
}
