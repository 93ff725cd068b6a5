/*
 * Lists AMap input tips for a typed address, showing each tip's name above its address in the
 * shared two-line row.
 */
package shop.gedian.www.actmapedit;

import android.content.Context;

import com.amap.api.services.help.Tip;

import java.util.List;

/** The input tips for the typed address. */
public class SearchTipsAdapter extends PlaceListAdapter<Tip> {

    public SearchTipsAdapter(Context context, List<Tip> tips) {
        super(context, tips);
    }

    @Override
    String nameOf(Tip tip) {
        return tip.getName();
    }

    @Override
    String addressOf(Tip tip) {
        return tip.getAddress();
    }
}
