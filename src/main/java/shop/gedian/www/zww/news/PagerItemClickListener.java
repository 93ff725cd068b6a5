/*
 * Stores the adapter, a video list entry, the item view, its position and a text view when built,
 * then hands all five plus the clicked view to one adapter method on each click.
 */
package shop.gedian.www.zww.news;

import android.view.View;
import android.widget.TextView;

import shop.gedian.www.zww.VideoList;

// Forwards a click on a pager item to the adapter together with the item's captured state.
public final class PagerItemClickListener implements View.OnClickListener {
    public final VideoF.MyPagerAdapter adapter;
    public final VideoList.DataX data;
    public final View itemView;
    public final int position;
    public final TextView textView;

    public PagerItemClickListener(VideoF.MyPagerAdapter myPagerAdapter, VideoList.DataX dataX, View view, int i, TextView textView) {
        this.adapter = myPagerAdapter;
        this.data = dataX;
        this.itemView = view;
        this.position = i;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        // The captured values go first and the clicked view last, matching the adapter method's
        // parameter order.
        this.adapter._lambda$instantiateItem$3$VideoF$MyPagerAdapter(this.data, this.itemView, this.position, this.textView, view);
    }
}
