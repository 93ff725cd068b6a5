/* Stand-in for CityPicker's City (com.zaaach.citypicker): a city and its code. */
package com.zaaach.citypicker.model;

public class City {
    private final String name;
    private final String code;

    /** province: taken for the library's signature; the picker does not show it. */
    public City(String name, String province, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
