/*
 * Stand-in for AMap's CameraPosition (com.amap.api.maps.model): centre, zoom, tilt and bearing.
 * toString keeps the SDK's text, "target=lat/lng: (30.5,114.3),zoom=15.0,tilt=30.0,bearing=0.0",
 * which callers parse.
 */
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = Math.max(3, Math.min(20, zoom));
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public String toString() {
        return "target=" + target + ",zoom=" + zoom + ",tilt=" + tilt + ",bearing=" + bearing;
    }
}
