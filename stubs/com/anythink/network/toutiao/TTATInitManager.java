// Stand-in for the AnyThink Pangle (CSJ) adapter's init manager
// (com.anythink.network.toutiao.TTATInitManager): it keeps the privacy switches it is given.
package com.anythink.network.toutiao;

import com.bytedance.sdk.openadsdk.TTCustomController;

public class TTATInitManager {
    private static final TTATInitManager sInstance = new TTATInitManager();
    private TTCustomController controller;

    public static TTATInitManager getInstance() {
        return sInstance;
    }

    public void setTtCustomController(TTCustomController controller) {
        this.controller = controller;
    }
}
