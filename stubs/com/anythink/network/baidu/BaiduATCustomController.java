// Stand-in for the AnyThink Baidu adapter's privacy switches
// (com.anythink.network.baidu.BaiduATCustomController).
package com.anythink.network.baidu;

public abstract class BaiduATCustomController {
    public boolean getPermissionAppList() {
        return true;
    }
}
