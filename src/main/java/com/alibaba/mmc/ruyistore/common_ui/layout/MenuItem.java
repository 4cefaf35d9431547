package com.alibaba.mmc.ruyistore.common_ui.layout;

/**
 * An entry under a "more" bar menu; type "message" marks the one that shows the unread count.
 */
public class MenuItem {
    public String type;

    public MenuItem(String type) {
        this.type = type;
    }
}
