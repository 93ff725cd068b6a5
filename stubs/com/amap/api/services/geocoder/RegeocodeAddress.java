/*
 * Stand-in for AMap's RegeocodeAddress (com.amap.api.services.geocoder): the address of a point,
 * taken from the nearest place of the stand-in's table. That place is the area (AOI) of the
 * point when it lies within the query's radius; points more than 30 km from every place get empty
 * parts. Building and neighbourhood are always empty (the table has none).
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    private String district = "";
    private String township = "";
    private StreetNumber streetNumber = new StreetNumber("", "");
    private final List<AoiItem> aois = new ArrayList<>();
    private String formatAddress = "";

    RegeocodeAddress(double lat, double lng, float radius) {
        PoiItem p = Places.nearest(lat, lng);
        double d = p == null ? Double.MAX_VALUE : Places.meters(p.getLatLonPoint(), lat, lng);
        if (d > 30000) {
            return;
        }
        String province = p.getProvinceName();
        String city = p.getCityName();
        district = p.getAdName();
        township = Places.township(p);
        String[] street = Places.streetAndNumber(p);
        streetNumber = new StreetNumber(street[0], street[1]);
        if (d <= radius) {
            aois.add(new AoiItem(p.getTitle()));
        }
        formatAddress = province + (city.equals(province) ? "" : city) + district + township + p.getSnippet()
                + (d <= radius ? p.getTitle() : "");
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public String getNeighborhood() {
        return "";
    }

    public String getBuilding() {
        return "";
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }

    public List<AoiItem> getAois() {
        return aois;
    }
}
