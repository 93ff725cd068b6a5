/*
 * Builds a 280 dp wide, white, rounded dialog in code: padded content text, a horizontal divider,
 * then a cancel/confirm row. The setters change the three labels at any time. showModalDialog
 * stores the listener and then shows the dialog. Cancel dismisses directly, but confirm only calls
 * the listener, so the dialog stays open until something dismisses it.
 */
package shop.gedian.www.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The modal of the web pages: a content text, a cancel button that closes it and a confirm button
 * that hands over to the listener (which closes it itself).
 */
public class ModalDialog extends Dialog {

    public interface OnModalDialogListener {
        void handlerSubmitEvent();
    }

    private final TextView tvContent;
    private final TextView tvConfirm;
    private final TextView tvCancel;
    private OnModalDialogListener listener;

    public ModalDialog(Context context, int theme) {
        super(context, theme);
        // The views are built from the dialog's own context, which carries the theme passed to
        // super, rather than from the raw argument.
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(DialogViews.round(c, Color.WHITE, 10));
        tvContent = DialogViews.text(c, "", 15, Color.parseColor("#333333"), 0);
        int pad = DialogViews.dp(c, 24);
        tvContent.setPadding(pad, pad, pad, pad);
        tvCancel = DialogViews.text(c, "取消", 16, Color.parseColor("#666666"), 48);
        tvConfirm = DialogViews.text(c, "确定", 16, Color.parseColor("#F77500"), 48);
        root.addView(tvContent);
        root.addView(DialogViews.line(c, false));
        root.addView(DialogViews.buttons(c, tvCancel, tvConfirm));
        tvCancel.setOnClickListener(v -> dismiss());
        tvConfirm.setOnClickListener(v -> {
            // With no listener set, a confirm tap does nothing at all, not even closing the
            // dialog.
            if (listener != null) listener.handlerSubmitEvent();
        });
        setContentView(root, new ViewGroup.LayoutParams(DialogViews.dp(c, 280), ViewGroup.LayoutParams.WRAP_CONTENT));
        // A transparent window background lets the rounded corners of the white drawable show
        // instead of a square frame.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setTvContent(String text) {
        tvContent.setText(text);
    }

    public void setTvConfirm(String text) {
        tvConfirm.setText(text);
    }

    public void setTvCancel(String text) {
        tvCancel.setText(text);
    }

    public void showModalDialog(OnModalDialogListener listener) {
        // Each call replaces the previous listener. Confirm reads the field when tapped, so the
        // latest listener wins.
        this.listener = listener;
        show();
    }
}
