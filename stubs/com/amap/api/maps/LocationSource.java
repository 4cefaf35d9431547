// Stand-in for the AMap map SDK's LocationSource: a source of the user's location that the map asks
// for updates (activate) and releases (deactivate) as "my location" is switched on and off.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
