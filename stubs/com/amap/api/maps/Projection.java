/*
 * Stand-in for AMap's Projection (com.amap.api.maps): converts between map points and view pixels
 * with the Web Mercator projection (256-pixel world at zoom 0) around the camera centre.
 */
package com.amap.api.maps;

import android.graphics.PointF;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

import java.util.Set;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldPx;
    private final Set<Thread> regionThreads;

    Projection(CameraPosition camera, int width, int height, Set<Thread> regionThreads) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        worldPx = 256 * Math.pow(2, camera.zoom);
        this.regionThreads = regionThreads;
    }

    public VisibleRegion getVisibleRegion() {
        // Also records the calling thread in the shared set, which AMap's Projection does not do.
        regionThreads.add(Thread.currentThread());
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(0, height), fromScreenLocation(width, 0)));
    }

    /**
     * Ignores tilt and bearing and is package-private here; AMap's public method returns a Point.
     */
    PointF toScreenLocation(LatLng p) {
        double x = (p.longitude - camera.target.longitude) / 360 * worldPx;
        double y = (mercator(camera.target.latitude) - mercator(p.latitude)) / (2 * Math.PI) * worldPx;
        return new PointF((float) (width / 2.0 + x), (float) (height / 2.0 + y));
    }

    LatLng fromScreenLocation(float x, float y) {
        double lng = camera.target.longitude + (x - width / 2.0) / worldPx * 360;
        double m = mercator(camera.target.latitude) - (y - height / 2.0) / worldPx * 2 * Math.PI;
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(m)) - Math.PI / 2), lng);
    }

    private static double mercator(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(Math.max(-85, Math.min(85, lat))) / 2));
    }
}
