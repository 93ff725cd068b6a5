/* Stand-in for AMap's RegeocodeQuery (com.amap.api.services.geocoder): a point, the radius in metres for nearby areas, the coordinate type. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    LatLonPoint point;
    final float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    public void setPoint(LatLonPoint point) {
        this.point = point;
    }
}
