// Stand-in for the single-sign-on parameters (com.taobao.android.sso.v2.launch.model) that the
// program hands to SsoLogin.
package com.taobao.android.sso.v2.launch.model;

public interface ISsoRemoteParam {
    String getTtid();

    String getDeviceId();

    String getAppKey();

    String getApdid();

    String getUmidToken();

    String getAtlas();
}
