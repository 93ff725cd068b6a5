/*
 * Lists AMap POI search results, showing each item's title as the name and its snippet as the
 * address line.
 */
package shop.gedian.www.actmapedit;

import android.content.Context;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/** The places a POI search found. */
public class SearchResultAdapter extends PlaceListAdapter<PoiItem> {

    public SearchResultAdapter(Context context, List<PoiItem> pois) {
        super(context, pois);
    }

    @Override
    String nameOf(PoiItem poi) {
        return poi.getTitle();
    }

    @Override
    String addressOf(PoiItem poi) {
        return poi.getSnippet();
    }
}
