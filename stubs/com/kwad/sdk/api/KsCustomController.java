// Stand-in for the Kuaishou ad SDK's privacy switches (com.kwad.sdk.api.KsCustomController).
package com.kwad.sdk.api;

public abstract class KsCustomController {
    public boolean canReadInstalledPackages() {
        return true;
    }
}
