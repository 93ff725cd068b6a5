/*
 * Stand-in for AMap's PoiSearch (com.amap.api.services.poisearch): searches the stand-in's place
 * table (see core.Places). With a bound: the places within its radius, nearest first, filtered by
 * the keyword if there is one (the city is then ignored). Without: the places of the query's
 * city matching the keyword, best matches first. Pages count from 1 (0 is the first page too).
 * The result arrives on the main Looper.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Comparator;

public class PoiSearch {
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            keyword = query == null ? "" : query.trim();
            type = ctgr == null ? "" : ctgr.trim();
            this.city = city;
        }

        public void setPageSize(int size) {
            pageSize = size > 0 ? size : 20;
        }

        public void setPageNum(int num) {
            pageNum = num;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            radius = radiusInMeters;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        Query q = query;
        SearchBound b = bound;
        Places.answer(() -> new PoiResult(search(q, b)), result -> {
            if (listener != null) {
                // The code is always 1000 (success); AMap passes an error code when a search
                // fails, and this stub never reports one.
                listener.onPoiSearched(result, Places.OK);
            }
        });
    }

    private static ArrayList<PoiItem> search(Query q, SearchBound b) {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem p : Places.all()) {
            boolean typeOk = q.type.isEmpty() || p.getTypeDes().contains(q.type);
            boolean keywordOk = q.keyword.isEmpty() ? b != null || !q.type.isEmpty() : Places.match(p, q.keyword) > 0;
            boolean placeOk = b != null
                    ? Places.meters(p.getLatLonPoint(), b.center.getLatitude(), b.center.getLongitude()) <= b.radius
                    : Places.inCity(p, q.city);
            if (typeOk && keywordOk && placeOk) {
                found.add(p);
            }
        }
        if (b != null) {
            found.sort(Comparator.comparingDouble(p -> Places.meters(p.getLatLonPoint(), b.center.getLatitude(), b.center.getLongitude())));
        } else {
            found.sort(Comparator.comparingInt(p -> -Places.match(p, q.keyword)));
        }
        int from = Math.max(q.pageNum - 1, 0) * q.pageSize;
        return new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + q.pageSize, found.size())));
    }
}
