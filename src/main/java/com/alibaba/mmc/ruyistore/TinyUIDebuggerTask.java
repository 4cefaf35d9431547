package com.alibaba.mmc.ruyistore;

import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.tinyui.TinyUI;

/**
 * TinyUI's page debugging (pages loaded from a development server) is on in debug builds only.
 */
public class TinyUIDebuggerTask {
    public static void init() {
        TinyUI.setDebug(AppInfo.INSTANCE.isDebug());
    }
}
