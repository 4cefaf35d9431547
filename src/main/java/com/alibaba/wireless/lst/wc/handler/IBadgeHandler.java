package com.alibaba.wireless.lst.wc.handler;

/**
 * Unread counts by message type, as the app's badges show them.
 */
public interface IBadgeHandler {
    int getUnreadCount(String type);

    void clearUnreadCount(String type);
}
