// Stand-in for AMap 2D map SDK (map renderer): BitmapDescriptorFactory marker image factory.
package com.amap.api.maps2d.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        // Only the id is kept; no image is decoded, unlike AMap.
        return new BitmapDescriptor(resourceId);
    }
}
