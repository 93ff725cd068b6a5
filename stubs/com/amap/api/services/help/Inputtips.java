/*
 * Stand-in for AMap's Inputtips (com.amap.api.services.help): suggests up to 10 places of the
 * stand-in's table (see core.Places) for the typed text, best matches first; places of the query's
 * city come first, and only they with setCityLimit(true). Empty text gives an empty list. The
 * answer arrives on the main Looper.
 */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Inputtips {
    private InputtipsQuery query;
    private InputtipsListener listener;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void setQuery(InputtipsQuery query) {
        this.query = query;
    }

    public void requestInputtipsAsyn() {
        InputtipsQuery q = query;
        Places.answer(() -> tips(q), tips -> {
            if (listener != null) {
                listener.onGetInputtips(tips, Places.OK);
            }
        });
    }

    private static List<Tip> tips(InputtipsQuery q) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem p : Places.all()) {
            if (!q.keyword.isEmpty() && Places.match(p, q.keyword) > 0 && (!q.cityLimit || Places.inCity(p, q.city))) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingInt((PoiItem p) -> Places.inCity(p, q.city) ? 0 : 1)
                .thenComparingInt(p -> -Places.match(p, q.keyword)));
        List<Tip> tips = new ArrayList<>();
        for (PoiItem p : found.subList(0, Math.min(10, found.size()))) {
            tips.add(new Tip(p));
        }
        return tips;
    }
}
