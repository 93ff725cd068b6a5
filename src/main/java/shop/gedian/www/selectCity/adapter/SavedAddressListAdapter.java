/*
 * Joins a list of saved addresses and a second adapter into one list. Positions 0..n-1 are the
 * saved addresses, position n is a single header row, and n+1 onward are the inner adapter's
 * positions shifted by n+1. Each position method applies this same split, so counts, items, view
 * types and views agree. Rows of the third part are built by the inner adapter.
 */
package shop.gedian.www.selectCity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import shop.gedian.www.data.modelBean.Address;

/**
 * The saved addresses first, then one header row, then the rows of the search adapter; the
 * select-area screen maps a clicked position back the same way.
 */
public class SavedAddressListAdapter extends BaseAdapter {

    /**
     * View type ids must stay within 0..getViewTypeCount()-1, here 0 to 2.
     */
    private static final int ADDRESS = 0, HEADER = 1, FOUND = 2;

    private final Context context;
    private final List<Address> addresses;
    private final BaseAdapter found;

    SavedAddressListAdapter(Context context, List<Address> addresses, BaseAdapter found) {
        this.context = context;
        this.addresses = addresses;
        this.found = found;
    }

    /**
     * A null address list counts as empty, so the header then sits at position 0.
     */
    private int saved() {
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public int getCount() {
        // Example: 2 saved addresses and 5 found rows give 8 positions, with the header at 2.
        return saved() + 1 + found.getCount();
    }

    @Override
    public Object getItem(int position) {
        if (position < saved()) return addresses.get(position);
        // The header yields null. With 2 saved addresses, position 4 maps to inner position 1.
        return position == saved() ? null : found.getItem(position - saved() - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return position < saved() ? ADDRESS : position == saved() ? HEADER : FOUND;
    }

    @Override
    public boolean isEnabled(int position) {
        // The header row can be neither clicked nor selected.
        return position != saved();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // The list recycles by view type, so the convertView passed on was built for a FOUND row.
        if (type == FOUND) return found.getView(position - saved() - 1, convertView, parent);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (type == HEADER) {
            // A recycled view here is always an earlier header row, so text1 exists in it.
            View row = convertView != null ? convertView
                    : inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            ((TextView) row.findViewById(android.R.id.text1)).setText("附近地址");
            return row;
        }
        View row = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        Address address = addresses.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(address.getAddress());
        ((TextView) row.findViewById(android.R.id.text2)).setText(address.getAddressInfo());
        return row;
    }
}
