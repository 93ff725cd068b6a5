/*
 * Backs a list view of places of any type. Subclasses say how to read a place's name and address,
 * and each row shows them on the platform's two-line list item, reusing recycled rows where it
 * can.
 */
package shop.gedian.www.actmapedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list of places, one two-line row each: the place's name over its address.
 */
public abstract class PlaceListAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> places;

    PlaceListAdapter(Context context, List<T> places) {
        this.context = context;
        this.places = places;
    }

    abstract String nameOf(T place);

    abstract String addressOf(T place);

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public T getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds both text views, so only its texts change. A new row is
        // inflated without attaching it, since the list attaches it.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        T place = places.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(nameOf(place));
        ((TextView) row.findViewById(android.R.id.text2)).setText(addressOf(place));
        return row;
    }
}
