package shop.gedian.www.selectCity.adapter;

import android.content.Context;

import com.amap.api.services.core.PoiItem;

import java.util.List;

import shop.gedian.www.data.modelBean.Address;

/** The saved addresses, then the places a POI search found. */
public class SearchResultAdapter extends SavedAddressListAdapter {

    public SearchResultAdapter(Context context, List<Address> addresses, List<PoiItem> pois) {
        super(context, addresses, new shop.gedian.www.actmapedit.SearchResultAdapter(context, pois));
    }
}
