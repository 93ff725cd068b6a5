// Stand-in for DialogV3's FullScreenDialog (com.kongzue.dialog): a bottom sheet over the whole width with a
// header (cancel button, title) above the caller's layout, which OnBindView receives before showing.
package com.kongzue.dialog.v3;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialog.util.BaseDialog;

public class FullScreenDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(FullScreenDialog dialog, View rootView);
    }

    private final int layoutRes;
    private final OnBindView onBindView;
    private CharSequence title;
    private CharSequence cancelText;
    private TextView titleView;
    private TextView cancelView;

    private FullScreenDialog(AppCompatActivity activity, int layoutRes, OnBindView onBindView) {
        super(activity);
        this.layoutRes = layoutRes;
        this.onBindView = onBindView;
    }

    public static FullScreenDialog show(AppCompatActivity activity, int layoutRes, OnBindView onBindView) {
        FullScreenDialog d = new FullScreenDialog(activity, layoutRes, onBindView);
        d.showDialog();
        return d;
    }

    public FullScreenDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        applyCancelable();
        return this;
    }

    public FullScreenDialog setTitle(CharSequence title) {
        this.title = title;
        refresh();
        return this;
    }

    public FullScreenDialog setCancelButton(CharSequence text) {
        cancelText = text;
        refresh();
        return this;
    }

    @Override
    protected View createView() {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        FrameLayout header = new FrameLayout(activity);
        titleView = text(17, 0xff222222);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        cancelView = text(15, 0xff3478f6);
        cancelView.setPadding(dp(16), 0, dp(16), 0);
        cancelView.setOnClickListener(v -> doDismiss());
        header.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        header.addView(cancelView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        box.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        View v = LayoutInflater.from(activity).inflate(layoutRes, box, false);
        box.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (onBindView != null) onBindView.onBind(this, v);
        return box;
    }

    @Override
    protected void layoutWindow(Window window) {
        window.setGravity(Gravity.BOTTOM);
        int height = activity.getResources().getDisplayMetrics().heightPixels * 9 / 10;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    protected void refresh() {
        setText(titleView, title);
        setText(cancelView, cancelText);
    }
}
