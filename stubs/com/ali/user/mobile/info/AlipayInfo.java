// Stand-in for the login SDK's payment-device info (com.ali.user.mobile.info): this device has no
// payment security token, so the id is empty.
package com.ali.user.mobile.info;

public class AlipayInfo {
    private static final AlipayInfo sInstance = new AlipayInfo();

    public static AlipayInfo getInstance() {
        return sInstance;
    }

    public String getApdid() {
        return "";
    }
}
