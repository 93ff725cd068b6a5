/*
 * Stand-in for AMap's MyLocationStyle (com.amap.api.maps.model). The stand-in map draws no
 * location layer; only the type matters: 0 shows the fix without moving the camera, 1 centres the
 * camera on the first fix after location starts, higher types follow every fix.
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {
    private int myLocationType = 1;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public MyLocationStyle interval(long millis) {
        return this;
    }
}
