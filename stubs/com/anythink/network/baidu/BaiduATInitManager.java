// Stand-in for the AnyThink Baidu adapter's init manager
// (com.anythink.network.baidu.BaiduATInitManager): it keeps the privacy switches it is given.
package com.anythink.network.baidu;

public class BaiduATInitManager {
    private static final BaiduATInitManager sInstance = new BaiduATInitManager();
    private BaiduATCustomController controller;

    public static BaiduATInitManager getInstance() {
        return sInstance;
    }

    public void setBaiduATCustomController(BaiduATCustomController controller) {
        this.controller = controller;
    }
}
