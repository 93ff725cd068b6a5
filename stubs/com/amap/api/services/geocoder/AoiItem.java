/* Stand-in for AMap's AoiItem (com.amap.api.services.geocoder): a named area a reverse-geocoded point lies in. */
package com.amap.api.services.geocoder;

public class AoiItem {
    private final String aoiName;

    AoiItem(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getAoiName() {
        return aoiName;
    }
}
