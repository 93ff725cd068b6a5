// Stand-in for DialogV3's ShareDialog (com.kongzue.dialog): a bottom sheet with an optional title, icon+label
// items and a cancel row; a tap calls OnItemClickListener, whose true result keeps the sheet open.
package com.kongzue.dialog.v3;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialog.util.BaseDialog;

import java.util.List;

/**
 * Builds a full-width bottom share sheet: show() constructs and displays it, and createView()
 * stacks the title, a four-column grid with one icon-and-label cell per item, a grey divider and a
 * cancel row. Each cell is a quarter of the screen width, so on a 1080-pixel screen cells are 270
 * pixels wide and a fifth item wraps to a second row. setTitle() stores the text and refresh()
 * copies it into the title view.
 */
public class ShareDialog extends BaseDialog {

    public interface OnItemClickListener {
        boolean onClick(ShareDialog shareDialog, int index, Item item);
    }

    public static class Item {
        private final int icon;
        private final String text;

        public Item(Context context, int icon, String text) {
            this.icon = icon;
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    private final List<Item> items;
    private final OnItemClickListener listener;
    private CharSequence title;
    private TextView titleView;

    private ShareDialog(AppCompatActivity activity, List<Item> items, OnItemClickListener listener) {
        super(activity);
        this.items = items;
        this.listener = listener;
    }

    public static ShareDialog show(AppCompatActivity activity, List<Item> items, OnItemClickListener listener) {
        ShareDialog d = new ShareDialog(activity, items, listener);
        d.showDialog();
        return d;
    }

    public ShareDialog setTitle(CharSequence title) {
        this.title = title;
        refresh();
        return this;
    }

    @Override
    protected void refresh() {
        setText(titleView, title);
    }

    @Override
    protected View createView() {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        titleView = text(15, 0xff888888);
        titleView.setPadding(0, dp(14), 0, 0);
        box.addView(titleView);
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(4);
        grid.setPadding(0, dp(16), 0, dp(8));
        int cell = activity.getResources().getDisplayMetrics().widthPixels / 4;
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            LinearLayout cellView = new LinearLayout(activity);
            cellView.setOrientation(LinearLayout.VERTICAL);
            cellView.setGravity(Gravity.CENTER_HORIZONTAL);
            cellView.setPadding(0, dp(8), 0, dp(8));
            ImageView icon = new ImageView(activity);
            icon.setImageResource(item.icon);
            cellView.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            TextView label = text(13, 0xff444444);
            label.setText(item.text);
            label.setPadding(0, dp(6), 0, 0);
            cellView.addView(label);
            int index = i;
            cellView.setOnClickListener(v -> {
                if (listener == null || !listener.onClick(this, index, item)) doDismiss();
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = cell;
            grid.addView(cellView, lp);
        }
        box.addView(grid);
        View line = new View(activity);
        line.setBackgroundColor(0xffeeeeee);
        box.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(6)));
        TextView cancel = text(16, 0xff444444);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> doDismiss());
        box.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return box;
    }

    @Override
    protected void layoutWindow(Window window) {
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
