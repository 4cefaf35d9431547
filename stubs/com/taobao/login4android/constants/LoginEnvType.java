// Stand-in for the Taobao login SDK (com.taobao.login4android): the login server environments.
package com.taobao.login4android.constants;

public enum LoginEnvType {
    ONLINE, PRE, DEV
}
