/* Stand-in for AMap's RegeocodeResult (com.amap.api.services.geocoder). */
package com.amap.api.services.geocoder;

/**
 * The query is not kept, so there is no getRegeocodeQuery, unlike AMap.
 */
public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
