/*
 * Stand-in for AMap's UiSettings (com.amap.api.maps). The stand-in map draws no controls and
 * cannot rotate, so only the compass flag is kept (callers read it back).
 */
package com.amap.api.maps;

public final class UiSettings {
    private boolean compassEnabled;

    UiSettings() {
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomPosition(int position) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
