package com.tmall.atm.atmopen;

/**
 * Told about one config key of the ATM platform: its current value when the listener is added, then
 * each new value and its removal.
 */
public interface IConfigChangedListener {
    void onConfigChanged(String key, Object value);

    void onConfigRemoved(String key);

    void onConfigNow(String key, Object value);
}
