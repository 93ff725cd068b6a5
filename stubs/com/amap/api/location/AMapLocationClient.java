/*
 * Stand-in for AMap's AMapLocationClient (com.amap.api.location), a device: after startLocation
 * it reports the fix that the system property amap.location (or default_location.properties next
 * to this class) describes, on the main Looper; once, or every interval until stopLocation.
 * Setting format: lat,lng[,city,district,province,address,poiName,street,streetNum,cityCode];
 * parts left out or empty come from the nearest place of the search stand-in's table.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        main.removeCallbacks(report);
        main.post(report);
    }

    public void stopLocation() {
        main.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        AMapLocationClientOption o = option;
        if (!o.onceLocation) {
            main.postDelayed(report, o.interval);
        }
        if (listener != null) {
            listener.onLocationChanged(fix(o.needAddress));
        }
    }

    private static AMapLocation fix(boolean needAddress) {
        String setting = System.getProperty("amap.location");
        if (setting == null || setting.trim().isEmpty()) {
            Properties p = new Properties();
            try (InputStream in = AMapLocationClient.class.getResourceAsStream("default_location.properties")) {
                p.load(in);
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("AMap stand-in: cannot read default_location.properties", e);
            }
            setting = p.getProperty("location");
        }
        String[] f = (setting + ",,,,,,,,,,").split(",", -1);
        AMapLocation l = new AMapLocation("lbs");
        double lat = Double.parseDouble(f[0].trim());
        double lng = Double.parseDouble(f[1].trim());
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(30);
        l.setTime(System.currentTimeMillis());
        if (!needAddress) {
            return l;
        }
        PoiItem near = Places.nearest(lat, lng);
        if (near != null && Places.meters(near.getLatLonPoint(), lat, lng) <= 30000) {
            String[] street = Places.streetAndNumber(near);
            boolean municipality = near.getCityName().equals(near.getProvinceName());
            l.city = near.getCityName();
            l.district = near.getAdName();
            l.province = near.getProvinceName();
            l.address = near.getProvinceName() + (municipality ? "" : near.getCityName()) + near.getAdName()
                    + near.getSnippet() + "靠近" + near.getTitle();
            l.poiName = near.getTitle();
            l.street = street[0];
            l.streetNum = street[1];
            l.cityCode = near.getCityCode();
        }
        l.city = or(f[2], l.city);
        l.district = or(f[3], l.district);
        l.province = or(f[4], l.province);
        l.address = or(f[5], l.address);
        l.poiName = or(f[6], l.poiName);
        l.street = or(f[7], l.street);
        l.streetNum = or(f[8], l.streetNum);
        l.cityCode = or(f[9], l.cityCode);
        return l;
    }

    private static String or(String given, String found) {
        return given.trim().isEmpty() ? found : given.trim();
    }
}
