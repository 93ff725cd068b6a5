/* Stand-in for AMap's StreetNumber (com.amap.api.services.geocoder): street and house number of a reverse-geocoded point. */
package com.amap.api.services.geocoder;

public class StreetNumber {
    private final String street;
    private final String number;

    StreetNumber(String street, String number) {
        this.street = street;
        this.number = number;
    }

    public String getStreet() {
        return street;
    }

    public String getNumber() {
        return number;
    }
}
