/* Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model): a marker image, kept as a drawable resource id. */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
