// Stand-in for the AMap location SDK listener (receives position fixes from AMapLocationClient).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
