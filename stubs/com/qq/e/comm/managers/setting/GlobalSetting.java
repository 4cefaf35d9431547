// Stand-in for the Tencent GDT ad SDK's global settings
// (com.qq.e.comm.managers.setting.GlobalSetting): it keeps the switch it is given.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static boolean sCollectAppInstallStatus = true;

    private GlobalSetting() {
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        sCollectAppInstallStatus = enable;
    }
}
