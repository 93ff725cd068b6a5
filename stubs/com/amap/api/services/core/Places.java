/*
 * Part of the AMap search stand-in (not an SDK class): the place table the search services answer
 * from, places.tsv next to this class (a class-path resource: name, address, township, city,
 * city code, district, province, adcode, lat, lng, type), its filters, and the delivery of
 * answers: worked out on one background thread, handed over on the main Looper.
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class Places {
    /** Success code of the search callbacks. */
    public static final int OK = 1000;
    private static List<PoiItem> table;
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "amap-search");
        t.setDaemon(true);
        return t;
    });

    private Places() {
    }

    public static synchronized List<PoiItem> all() {
        if (table == null) {
            List<PoiItem> rows = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] f = line.split("\t");
                    if (line.startsWith("#") || f.length < 11) {
                        continue;
                    }
                    PoiItem p = new PoiItem(f[7] + "P" + rows.size(),
                            new LatLonPoint(Double.parseDouble(f[8]), Double.parseDouble(f[9])), f[0], f[1]);
                    p.township = f[2];
                    p.cityName = f[3];
                    p.cityCode = f[4];
                    p.adName = f[5];
                    p.provinceName = f[6];
                    p.adCode = f[7];
                    p.typeDes = f[10];
                    rows.add(p);
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("AMap stand-in: cannot read places.tsv", e);
            }
            table = Collections.unmodifiableList(rows);
        }
        return table;
    }

    /** The township (street office) of a table place. */
    public static String township(PoiItem p) {
        return p.township;
    }

    /** The place's address split into street and house number: "解放大道690号" gives "解放大道", "690号". */
    public static String[] streetAndNumber(PoiItem p) {
        String[] parts = p.getSnippet().split("(?=[\\d特]+号)", 2);
        return new String[]{parts[0], parts.length > 1 ? parts[1] : ""};
    }

    /** city: empty (any), a city code ("027"), an adcode ("420100", "420000", "420102") or a name ("武汉", "武汉市", "湖北省"). */
    public static boolean inCity(PoiItem p, String city) {
        String c = city == null ? "" : city.trim();
        if (c.isEmpty() || c.equals(p.cityCode) || c.equals(p.adCode)) {
            return true;
        }
        if (c.matches("\\d{6}")) {
            return p.adCode.startsWith(c.replaceAll("(00)+$", ""));
        }
        String name = c.replaceAll("[市省]$", "");
        return p.cityName.startsWith(name) || p.provinceName.startsWith(name) || p.adName.startsWith(name);
    }

    /** 2: the name starts with the keyword, 1: the name, address, area or type contains it, 0: no match. */
    public static int match(PoiItem p, String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (p.getTitle().toLowerCase(Locale.ROOT).startsWith(k)) {
            return 2;
        }
        for (String s : new String[]{p.getTitle(), p.getSnippet(), p.adName, p.cityName, p.typeDes}) {
            if (s.toLowerCase(Locale.ROOT).contains(k)) {
                return 1;
            }
        }
        return 0;
    }

    /** The table place nearest to the point. */
    public static PoiItem nearest(double lat, double lng) {
        PoiItem best = null;
        for (PoiItem p : all()) {
            if (best == null || meters(p.getLatLonPoint(), lat, lng) < meters(best.getLatLonPoint(), lat, lng)) {
                best = p;
            }
        }
        return best;
    }

    public static double meters(LatLonPoint a, double lat, double lng) {
        double dLat = Math.toRadians(lat - a.getLatitude());
        double dLng = Math.toRadians(lng - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(a.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public static <T> void answer(Supplier<T> work, Consumer<T> deliver) {
        Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            T result = work.get();
            main.post(() -> deliver.accept(result));
        });
    }
}
