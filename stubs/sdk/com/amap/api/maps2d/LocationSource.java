// Stand-in for the AMap 2D map SDK location source: the map activates it when its "my location"
// layer is switched on and hands it a listener for positions.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
