/* Stand-in for AMap's AMapLocation (com.amap.api.location): a fix of the location stand-in with its address parts (empty strings when unknown). */
package com.amap.api.location;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String province = "";
    String city = "";
    String cityCode = "";
    String district = "";
    String street = "";
    String streetNum = "";
    String poiName = "";
    String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 on success. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getPoiName() {
        return poiName;
    }

    /** e.g. "湖北省武汉市江岸区沿江大道靠近汉口江滩公园". */
    public String getAddress() {
        return address;
    }

    /** The fix as JSON; the stand-in gives every field whatever the type. */
    public JSONObject toJson(int type) {
        JSONObject o = new JSONObject();
        try {
            o.put("latitude", getLatitude()).put("longitude", getLongitude()).put("provider", getProvider())
                    .put("province", province).put("city", city).put("cityCode", cityCode).put("district", district)
                    .put("street", street).put("number", streetNum).put("poiName", poiName).put("address", address)
                    .put("errorCode", errorCode).put("errorInfo", errorInfo);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }
}
