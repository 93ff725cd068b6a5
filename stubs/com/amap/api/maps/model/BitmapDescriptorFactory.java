/* Stand-in for AMap's BitmapDescriptorFactory (com.amap.api.maps.model). */
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * Only the id is kept and nothing is loaded or checked, unlike AMap, which decodes the image.
     */
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
