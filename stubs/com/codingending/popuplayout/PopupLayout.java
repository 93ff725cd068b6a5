/*
 * Stand-in for PopupLayout (com.codingending.popuplayout): shows a content view in a dialog at
 * the bottom or the centre of the screen, optionally with rounded corners.
 */
package com.codingending.popuplayout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class PopupLayout {
    public static final int POSITION_CENTER = 0;
    public static final int POSITION_BOTTOM = 1;

    private final Context context;
    private final View content;
    private Dialog dialog;
    private boolean useRadius = true;
    private int width = -1, height = -1;

    protected PopupLayout(Context context, View content) {
        this.context = context;
        this.content = content;
    }

    public static PopupLayout init(Context context, View content) {
        return new PopupLayout(context, content);
    }

    public void setUseRadius(boolean b) {
        useRadius = b;
    }

    /** dpMode: the value is in dp, else in px. */
    public void setHeight(int h, boolean dpMode) {
        height = dpMode ? px(h) : h;
    }

    public void setWidth(int w, boolean dpMode) {
        width = dpMode ? px(w) : w;
    }

    public void show(int position) {
        if (dialog != null && dialog.isShowing()) return;
        boolean bottom = position == POSITION_BOTTOM;
        FrameLayout frame = new FrameLayout(context);
        if (useRadius) {
            float r = px(10);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadii(bottom ? new float[]{r, r, r, r, 0, 0, 0, 0} : new float[]{r, r, r, r, r, r, r, r});
            frame.setBackground(bg);
            if (Build.VERSION.SDK_INT >= 21) frame.setClipToOutline(true);
        }
        if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
        frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(frame);
        dialog.setCanceledOnTouchOutside(true);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setGravity(bottom ? Gravity.BOTTOM : Gravity.CENTER);
            w.setLayout(width > 0 ? width : bottom ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
            if (bottom) w.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private int px(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
