// Stand-in for the AnyThink Kuaishou adapter's init manager
// (com.anythink.network.ks.KSATInitManager): it keeps the privacy switches it is given.
package com.anythink.network.ks;

public class KSATInitManager {
    private static final KSATInitManager sInstance = new KSATInitManager();
    private KSATCustomController controller;

    public static KSATInitManager getInstance() {
        return sInstance;
    }

    public void setKSATCustomController(KSATCustomController controller) {
        this.controller = controller;
    }
}
