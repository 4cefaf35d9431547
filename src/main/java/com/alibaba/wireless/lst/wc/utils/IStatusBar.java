/*
 * Declares a single callback that an implementer uses to hide its status bar.
 */
package com.alibaba.wireless.lst.wc.utils;

public interface IStatusBar {
    void hideStatusBar();
}
