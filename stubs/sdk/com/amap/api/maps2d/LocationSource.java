// Stand-in for AMap 2D map SDK (map renderer): LocationSource location source the map activates when its "my location" layer is switched on.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
