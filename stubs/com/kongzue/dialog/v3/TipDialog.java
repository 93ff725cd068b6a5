// Stand-in for DialogV3's TipDialog (com.kongzue.dialog): a small dark panel with a spinner and a message,
// the common part of WaitDialog (the only kind the app creates); stays until doDismiss() or back.
package com.kongzue.dialog.v3;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * Shows a centred dark rounded panel with a spinner and message over an undimmed window,
 * non-cancelable until setCancelable() passes a new flag to applyCancelable(). On release the back
 * key is consumed only when the back listener returns true. show() and showNoAutoDismiss() both
 * just call showDialog(), so neither closes the panel after a delay.
 */
public class TipDialog extends BaseDialog {

    private CharSequence message;
    private OnBackClickListener onBackClickListener;
    private OnDismissListener onDismissListener;
    private TextView messageView;

    protected TipDialog(AppCompatActivity activity) {
        super(activity);
        cancelable = false;
    }

    public TipDialog setMessage(String message) {
        this.message = message;
        refresh();
        return this;
    }

    public TipDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        applyCancelable();
        return this;
    }

    public TipDialog setOnBackClickListener(OnBackClickListener listener) {
        onBackClickListener = listener;
        return this;
    }

    public TipDialog setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public void show() {
        showDialog();
    }

    public void showNoAutoDismiss() {
        showDialog();
    }

    @Override
    protected View createView() {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setMinimumWidth(dp(120));
        box.setPadding(dp(20), dp(20), dp(20), dp(16));
        box.setBackground(panel(0xcc000000, 10));
        box.addView(new ProgressBar(activity), new LinearLayout.LayoutParams(dp(40), dp(40)));
        messageView = text(14, Color.WHITE);
        messageView.setPadding(0, dp(10), 0, 0);
        box.addView(messageView);
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && onBackClickListener != null && onBackClickListener.onBackClick());
        return box;
    }

    @Override
    protected void layoutWindow(Window window) {
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setDimAmount(0f);
    }

    @Override
    protected void refresh() {
        setText(messageView, message);
    }

    @Override
    protected void onDismissed() {
        if (onDismissListener != null) onDismissListener.onDismiss();
    }
}
