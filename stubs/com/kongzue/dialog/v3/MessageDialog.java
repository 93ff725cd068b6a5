// Stand-in for DialogV3's MessageDialog (com.kongzue.dialog): title, message and OK/cancel buttons in a
// dialog on the activity; a button listener returning true keeps the dialog open, otherwise it closes.
package com.kongzue.dialog.v3;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class MessageDialog extends BaseDialog {

    private CharSequence title;
    private CharSequence message;
    private CharSequence okText;
    private CharSequence cancelText;
    private OnDialogButtonClickListener okListener;
    private OnDialogButtonClickListener cancelListener;
    private TextView titleView;
    private TextView messageView;
    private TextView okView;
    private TextView cancelView;
    private View buttonGap;

    protected MessageDialog(AppCompatActivity activity) {
        super(activity);
    }

    public static MessageDialog build(AppCompatActivity activity) {
        return new MessageDialog(activity);
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message, CharSequence okButton) {
        return show(activity, title, message, okButton, null);
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message,
                                     CharSequence okButton, CharSequence cancelButton) {
        MessageDialog d = build(activity);
        d.fill(title, message, okButton, cancelButton);
        d.show();
        return d;
    }

    protected void fill(CharSequence title, CharSequence message, CharSequence okButton, CharSequence cancelButton) {
        this.title = title;
        this.message = message;
        this.okText = okButton;
        this.cancelText = cancelButton;
    }

    public MessageDialog setTitle(CharSequence title) {
        this.title = title;
        refresh();
        return this;
    }

    public MessageDialog setMessage(CharSequence message) {
        this.message = message;
        refresh();
        return this;
    }

    public MessageDialog setOkButton(CharSequence text) {
        okText = text;
        refresh();
        return this;
    }

    public MessageDialog setOkButton(OnDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }

    public MessageDialog setOkButton(CharSequence text, OnDialogButtonClickListener listener) {
        okListener = listener;
        return setOkButton(text);
    }

    public MessageDialog setCancelButton(CharSequence text) {
        cancelText = text;
        refresh();
        return this;
    }

    public MessageDialog setCancelButton(OnDialogButtonClickListener listener) {
        cancelListener = listener;
        refresh();
        return this;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        cancelListener = listener;
        refresh();
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        applyCancelable();
        return this;
    }

    /**
     * The argument is ignored, unlike the library, where the alignment picks the direction the
     * dialog animates in from.
     */
    public MessageDialog setAlign(ALIGN align) {
        // DEFAULT is the only alignment; the layout is built in it.
        return this;
    }

    public void show() {
        showDialog();
    }

    /** Extra views between the message and the buttons (InputDialog's field). */
    protected void addBody(LinearLayout box) {
    }

    /** Called on OK; returns true to keep the dialog open. */
    protected boolean onOk(View v) {
        return okListener != null && okListener.onClick(this, v);
    }

    @Override
    protected View createView() {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackground(panel(Color.WHITE, 12));
        int pad = dp(20);
        titleView = text(17, 0xff222222);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(pad, pad, pad, 0);
        messageView = text(15, 0xff555555);
        messageView.setPadding(pad, dp(12), pad, 0);
        box.addView(titleView);
        box.addView(messageView);
        addBody(box);
        View line = new View(activity);
        line.setBackgroundColor(0xffe5e5e5);
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineLp.topMargin = pad;
        box.addView(line, lineLp);
        LinearLayout buttons = new LinearLayout(activity);
        cancelView = text(16, 0xff666666);
        okView = text(16, 0xff3478f6);
        okView.setTypeface(Typeface.DEFAULT_BOLD);
        buttonGap = new View(activity);
        buttonGap.setBackgroundColor(0xffe5e5e5);
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(buttonGap, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        buttons.addView(okView, new LinearLayout.LayoutParams(0, dp(48), 1));
        box.addView(buttons);
        okView.setOnClickListener(v -> {
            if (!onOk(v)) doDismiss();
        });
        cancelView.setOnClickListener(v -> {
            if (cancelListener == null || !cancelListener.onClick(this, v)) doDismiss();
        });
        return box;
    }

    @Override
    protected void refresh() {
        if (okView == null) return;
        setText(titleView, title);
        setText(messageView, message);
        okView.setText(okText == null ? "确定" : okText);
        CharSequence cancel = cancelText != null ? cancelText : cancelListener != null ? "取消" : null;
        setText(cancelView, cancel);
        buttonGap.setVisibility(cancelView.getVisibility());
    }
}
