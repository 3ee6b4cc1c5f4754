// Stand-in for AMap 2D map SDK (map renderer): CameraUpdateFactory camera move factory (centre, zoom, fit to bounds).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate changeLatLng(final LatLng latLng) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current) {
                return new CameraPosition(latLng, current.zoom);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current) {
                return new CameraPosition(current.target, clampZoom(zoom));
            }
        });
    }

    /** Centres on the bounds and picks the largest zoom at which the whole box fits. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current) {
                double lat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
                double lng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
                double span = Math.max(Math.abs(bounds.northeast.latitude - bounds.southwest.latitude),
                        Math.abs(bounds.northeast.longitude - bounds.southwest.longitude));
                // Padding and view size are ignored and zoom comes from the span alone, e.g. 0.1
                // degrees gives floor(log2 3600) = 11, while AMap fits the box inside the padded
                // view.
                float zoom = span <= 0 ? 19f : (float) Math.floor(Math.log(360.0 / span) / Math.log(2));
                return new CameraPosition(new LatLng(lat, lng), clampZoom(zoom));
            }
        });
    }

    private static float clampZoom(float zoom) {
        return Math.max(3f, Math.min(19f, zoom));
    }
}
