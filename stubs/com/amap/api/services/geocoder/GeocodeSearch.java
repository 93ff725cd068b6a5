/* Stand-in for AMap's GeocodeSearch (com.amap.api.services.geocoder): reverse geocoding from the stand-in's place table (see RegeocodeAddress); the answer arrives on the main Looper. */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint p = query.point;
        double lat = p.getLatitude();
        double lng = p.getLongitude();
        Places.answer(() -> new RegeocodeResult(new RegeocodeAddress(lat, lng, query.radius)), result -> {
            if (listener != null) {
                // The code is always 1000 (success); AMap passes an error code when a search
                // fails.
                listener.onRegeocodeSearched(result, Places.OK);
            }
        });
    }
}
