package shop.gedian.www.selectCity.adapter;

import android.content.Context;

import com.amap.api.services.help.Tip;

import java.util.List;

import shop.gedian.www.data.modelBean.Address;

/** The saved addresses, then the input tips for the typed place. */
public class SearchTipsAdapter extends SavedAddressListAdapter {

    public SearchTipsAdapter(Context context, List<Address> addresses, List<Tip> tips) {
        super(context, addresses, new shop.gedian.www.actmapedit.SearchTipsAdapter(context, tips));
    }
}
