/*
 * Stand-in for AddPicView (com.example.addpicview): a grid of picked pictures (each removable by
 * its corner "×") followed by an "add" tile while fewer than the maximum are present.
 */
package com.example.addpicview;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AddPicView extends RecyclerView {
    private static final int COLUMNS = 4;

    private final List<Uri> pictures = new ArrayList<>();
    private int maxCounts = 9;
    private CustomClickCallBack callBack;

    public AddPicView(Context context) {
        this(context, null);
    }

    public AddPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        setAdapter(new PicAdapter());
    }

    public void setCustomClickCallBack(CustomClickCallBack c) {
        callBack = c;
    }

    public void setMaxCounts(int max) {
        maxCounts = max;
        getAdapter().notifyDataSetChanged();
    }

    public void addPicture(Uri uri) {
        if (pictures.size() >= maxCounts) return;
        pictures.add(uri);
        getAdapter().notifyDataSetChanged();
    }

    public List<Uri> getListData() {
        return pictures;
    }

    private class PicAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return pictures.size() < maxCounts ? pictures.size() + 1 : pictures.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position < pictures.size() ? 0 : 1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            Context c = parent.getContext();
            int side = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() / COLUMNS : (int) (80 * c.getResources().getDisplayMetrics().density);
            FrameLayout tile = new FrameLayout(c);
            tile.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
            int pad = side / 20;
            tile.setPadding(pad, pad, pad, pad);
            if (type == 0) {
                ImageView iv = new ImageView(c);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                tile.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView del = label(c, "×", 16);
                del.setTextColor(Color.WHITE);
                del.setBackgroundColor(0x99000000);
                tile.addView(del, new FrameLayout.LayoutParams(side / 4, side / 4, Gravity.TOP | Gravity.END));
            } else {
                TextView add = label(c, "+", 32);
                add.setTextColor(Color.GRAY);
                add.setBackgroundColor(0xFFEEEEEE);
                tile.addView(add, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return new ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            FrameLayout tile = (FrameLayout) holder.itemView;
            if (getItemViewType(position) == 1) {
                tile.setOnClickListener(v -> {
                    if (callBack != null) callBack.customAddClick();
                });
                return;
            }
            Glide.with(tile).load(pictures.get(position)).into((ImageView) tile.getChildAt(0));
            tile.getChildAt(1).setOnClickListener(v -> {
                int p = holder.getAdapterPosition();
                if (p < 0 || p >= pictures.size()) return;
                pictures.remove(p);
                notifyDataSetChanged();
            });
        }

        private TextView label(Context c, String s, int sp) {
            TextView tv = new TextView(c);
            tv.setText(s);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            return tv;
        }
    }
}
