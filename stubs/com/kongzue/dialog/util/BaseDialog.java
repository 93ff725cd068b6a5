// Stand-in for DialogV3's BaseDialog (com.kongzue.dialog): common base of the dialogs; builds an
// android.app.Dialog on the given activity when first shown, with views made in code.
package com.kongzue.dialog.util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public abstract class BaseDialog {

    public enum ALIGN { DEFAULT }

    protected final AppCompatActivity activity;
    protected Dialog dialog;
    protected boolean cancelable = true;

    protected BaseDialog(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** Content of the dialog window; called once, on the first show. */
    protected abstract View createView();

    /** Copies the current fields onto the views; setters call it so that changes after show() appear. */
    protected void refresh() {
    }

    protected void onDismissed() {
    }

    protected void showDialog() {
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(createView());
            dialog.setOnDismissListener(d -> onDismissed());
        }
        refresh();
        applyCancelable();
        if (activity.isFinishing()) return;
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layoutWindow(window);
    }

    /** Centred, four fifths of the screen width; sheets override it. */
    protected void layoutWindow(Window window) {
        window.setGravity(Gravity.CENTER);
        window.setLayout(activity.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void applyCancelable() {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public void doDismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public void dismiss() {
        doDismiss();
    }

    protected int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, activity.getResources().getDisplayMetrics());
    }

    protected GradientDrawable panel(int color, float radiusDp) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(radiusDp));
        return d;
    }

    protected TextView text(float sp, int color) {
        TextView t = new TextView(activity);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    protected static void setText(TextView view, CharSequence text) {
        if (view == null) return;
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
