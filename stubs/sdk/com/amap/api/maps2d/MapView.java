// Stand-in for AMap 2D map SDK (map renderer): MapView a plain FrameLayout drawing no tiles that owns one AMap; lifecycle calls accepted
// (the camera survives onSaveInstanceState).
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class MapView extends FrameLayout {

    private static final String KEY_CAMERA = "com.amap.api.maps2d.MapView.camera";

    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap();
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            double[] camera = savedInstanceState.getDoubleArray(KEY_CAMERA);
            if (camera != null) {
                final CameraPosition restored = new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]);
                getMap().moveCamera(new CameraUpdate(new CameraUpdate.Change() {
                    @Override
                    public CameraPosition apply(CameraPosition current) {
                        return restored;
                    }
                }));
            }
        }
    }

    /**
     * This and the other lifecycle calls do nothing here, while AMap's MapView uses them to pause,
     * resume and release its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            CameraPosition camera = map.getCameraPosition();
            outState.putDoubleArray(KEY_CAMERA,
                    new double[] { camera.target.latitude, camera.target.longitude, camera.zoom });
        }
    }

    public void onDestroy() {
    }
}
