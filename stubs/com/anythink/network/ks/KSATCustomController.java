// Stand-in for the AnyThink Kuaishou adapter's privacy switches
// (com.anythink.network.ks.KSATCustomController).
package com.anythink.network.ks;

import com.kwad.sdk.api.KsCustomController;

public abstract class KSATCustomController {
    public KsCustomController getKsCustomeController() {
        return null;
    }
}
