// Stand-in for AMap location SDK (device positioning): AMapLocationListener the listener receiving position fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
