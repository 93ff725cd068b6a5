/* Stand-in for AMap's GeocodeResult (com.amap.api.services.geocoder): only named by listeners; the stand-in does no forward geocoding. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
    private GeocodeResult() {
    }
}
