package com.alibaba.mmc.ruyistore.ruyi.wv;

import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.barcodecargo.events.CartAmountChangedEvent;
import com.alibaba.wireless.lst.wc.handler.IBadgeHandler;
import com.alibaba.wireless.user.UserPreferences;

/**
 * Unread counts by type, kept where the app's badges read them ("badge_" + type); clearing the
 * "message" count also clears the title bar's message badge, clearing the cart's kinds
 * ("shopCartKinds") tells the cart badges (CartAmountChangedEvent on the default bus).
 */
public class WebBadgeHandler implements IBadgeHandler {
    private static final String TYPE_MESSAGE = "message";
    private static final String TYPE_SHOP_CART_KINDS = "shopCartKinds";

    @Override
    public int getUnreadCount(String type) {
        return UserPreferences.readInteger(key(type), 0);
    }

    @Override
    public void clearUnreadCount(String type) {
        UserPreferences.writeInteger(key(type), 0);
        if (TYPE_MESSAGE.equals(type)) {
            EasyRxBus.with("msg_badge").publish(Integer.class, 0);
        } else if (TYPE_SHOP_CART_KINDS.equals(type)) {
            EasyRxBus.getDefault().publish(CartAmountChangedEvent.class, new CartAmountChangedEvent());
        }
    }

    private static String key(String type) {
        return "badge_" + type;
    }
}
