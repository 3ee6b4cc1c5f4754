// Stand-in for AMap 2D map SDK (map renderer): BitmapDescriptor marker image (here: the drawable resource it was made from).
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
