/*
 * Builds the rows of a text wheel. getItem reuses or creates a row view and finds its TextView. It
 * fills that view with the subclass's text for the index and sizes it by whether the index is the
 * current row fixed at construction. Each TextView it produces is recorded by index in a list, so
 * callers can reach the views already made. Subclasses supply the row count and the text.
 */
package shop.gedian.www.mypopupWindow.wheelview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of a wheel made of text: the row layout (or a plain TextView when it is 0) with the text
 * shown in its text view; the current row gets the larger text size.
 */
public abstract class AbstractWheelTextAdapter1 {

    protected final Context context;
    private final int itemResource;
    private int itemTextResource;
    /**
     * Final and set only in the constructor, so the larger size goes to the row that was current
     * when the adapter was made, whatever is selected later.
     */
    private final int currentItem;
    private final int maxsize;
    private final int minsize;
    private final ArrayList<View> textViews = new ArrayList<>();

    protected AbstractWheelTextAdapter1(Context context, int itemResource, int itemTextResource,
                                        int currentItem, int maxsize, int minsize) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentItem = currentItem;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** The text views of the rows made so far, in row order. */
    public ArrayList<View> getTestViews() {
        return textViews;
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indices outside 0..count-1 give no view and leave the recorded list unchanged.
        if (index < 0 || index >= getItemsCount()) return null;
        View view = convertView;
        if (view == null) {
            // A layout resource of 0 means a bare TextView is made in code; such rows also get the
            // centering and padding below.
            view = itemResource != 0 ? LayoutInflater.from(context).inflate(itemResource, parent, false) : new TextView(context);
        }
        // With a text resource of 0 the row view itself must be a TextView, or this cast throws
        // ClassCastException.
        TextView text = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
        if (itemResource == 0) {
            text.setGravity(Gravity.CENTER);
            // 8 dp converted to pixels for this screen, e.g. 16 px at density 2.0.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            text.setPadding(0, pad, 0, pad);
        }
        text.setText(getItemText(index));
        // The plain sizes are read by setTextSize as scaled pixels (sp).
        text.setTextSize(index == currentItem ? maxsize : minsize);
        // Replaces the entry when the index is inside the list and appends otherwise. The list
        // lines up with row indices only if rows are first built in order 0, 1, 2…; if index 5 is
        // asked for first, it lands at position 0.
        if (index < textViews.size()) textViews.set(index, text);
        else textViews.add(text);
        return view;
    }
}
