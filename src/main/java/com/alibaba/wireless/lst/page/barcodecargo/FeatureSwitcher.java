package com.alibaba.wireless.lst.page.barcodecargo;

/**
 * Callback that turns a feature on or off from one boolean.
 */
public interface FeatureSwitcher {
    /**
     * 是否开启功能
     *
     * @param toggle
     */
    void toggle(boolean toggle);
}
