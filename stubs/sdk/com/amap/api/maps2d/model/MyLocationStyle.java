// Stand-in for AMap 2D map SDK (map renderer): MyLocationStyle "my location" layer style (accuracy circle colours and stroke).
package com.amap.api.maps2d.model;

public final class MyLocationStyle {

    private int strokeColor;
    private int radiusFillColor;
    private float strokeWidth;

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
