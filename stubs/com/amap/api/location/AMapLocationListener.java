// Stand-in for the AMap location SDK's AMapLocationListener: receives each fix (or error) a client reports.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
