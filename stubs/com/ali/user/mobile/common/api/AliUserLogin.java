// Stand-in for the login SDK's UI entry (com.ali.user.mobile.common.api): keeps the appearance
// settings that the login screen reads.
package com.ali.user.mobile.common.api;

public class AliUserLogin {
    private static LoginApprearanceExtensions sAppearance = new LoginApprearanceExtensions();

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions appearance) {
        sAppearance = appearance;
    }

    public static LoginApprearanceExtensions getAppreanceExtentions() {
        return sAppearance;
    }
}
