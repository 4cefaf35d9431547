// Stand-in for the login SDK's remote switches (com.taobao.login4android.config): read from the
// remote-config group "login4android", the same group the program's register screen reads.
package com.taobao.login4android.config;

import com.taobao.orange.OrangeConfig;

public class LoginSwitch {

    public static String getConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig("login4android", key, defaultValue);
    }
}
