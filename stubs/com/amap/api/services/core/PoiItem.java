/* Stand-in for AMap's PoiItem (com.amap.api.services.core): one place of the stand-in's place table (places.tsv). */
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    String township;
    String cityName;
    String cityCode;
    String adName;
    String provinceName;
    String adCode;
    String typeDes;

    /**
     * The id is dropped and there is no getPoiId, unlike AMap, which keeps it.
     */
    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    /** The street address, e.g. "解放大道690号". */
    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    /** The district, e.g. "江汉区". */
    public String getAdName() {
        return adName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getTypeDes() {
        return typeDes;
    }

    @Override
    public String toString() {
        return title;
    }
}
