/* Stand-in for AMap's Tip (com.amap.api.services.help): an input suggestion, made from a place of the stand-in's table. */
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class Tip {
    private final PoiItem place;

    Tip(PoiItem place) {
        this.place = place;
    }

    public String getName() {
        return place.getTitle();
    }

    public String getAddress() {
        return place.getSnippet();
    }

    public String getAdcode() {
        return place.getAdCode();
    }

    public LatLonPoint getPoint() {
        LatLonPoint p = place.getLatLonPoint();
        return new LatLonPoint(p.getLatitude(), p.getLongitude());
    }
}
