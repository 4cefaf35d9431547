/*
 * Callback contract notified when the interface switches between foreground and background.
 */
package com.tmall.campus.update.ighwlifecycle;

/**
 * 界面前后台切换互动接口
 */
public interface ForeBackGroundListener {
    void onForeground();

    void onBackground();
}
