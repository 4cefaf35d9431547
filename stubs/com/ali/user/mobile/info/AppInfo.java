// Stand-in for the login SDK's app info (com.ali.user.mobile.info): this device has no security
// token, so the token is empty.
package com.ali.user.mobile.info;

public class AppInfo {
    private static final AppInfo sInstance = new AppInfo();

    public static AppInfo getInstance() {
        return sInstance;
    }

    public String getUmidToken() {
        return "";
    }
}
