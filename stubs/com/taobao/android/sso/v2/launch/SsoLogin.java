// Stand-in for single sign-on through another installed account app (com.taobao.android.sso.v2):
// no such app is reachable here, so no sign-on is offered and a launch fails.
package com.taobao.android.sso.v2.launch;

import android.app.Activity;

import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;

public class SsoLogin {

    public static boolean isSupportTBSsoV2(Activity activity) {
        return false;
    }

    public static boolean isSupportAliaySso() {
        return false;
    }

    public static void launchTao(Activity activity, ISsoRemoteParam param) {
        throw new UnsupportedOperationException("no single sign-on app on this device");
    }
}
