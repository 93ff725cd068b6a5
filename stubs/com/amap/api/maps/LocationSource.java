/* Stand-in for AMap's LocationSource (com.amap.api.maps): the app's location provider; the map activates it while its location layer is on. */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
