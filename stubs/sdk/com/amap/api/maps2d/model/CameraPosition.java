// Stand-in for AMap 2D map SDK (map renderer): CameraPosition camera state (centre and zoom level).
package com.amap.api.maps2d.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
