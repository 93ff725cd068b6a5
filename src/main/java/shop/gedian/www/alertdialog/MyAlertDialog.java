/*
 * Builds a 280 dp wide rounded confirm dialog in code with the same layout as the modal: padded
 * message text, a divider and a cancel/submit row. The row's middle divider is kept so
 * hideCancel() can hide it together with the cancel button. Unlike the modal, submit calls the
 * callback when one is set and then always dismisses.
 */
package shop.gedian.www.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog: a message, a cancel button (can be hidden) and a submit button that runs the
 * callback and closes the dialog.
 */
public class MyAlertDialog extends Dialog {

    public interface DialogCallBack {
        void dialogDo();
    }

    private final TextView tvTitle;
    private final TextView tvCancel;
    private final View divider;
    private final TextView tvSubmit;
    private DialogCallBack callBack;

    public MyAlertDialog(Context context) {
        super(context);
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(DialogViews.round(c, Color.WHITE, 10));
        tvTitle = DialogViews.text(c, "", 16, Color.parseColor("#333333"), 0);
        int pad = DialogViews.dp(c, 24);
        tvTitle.setPadding(pad, pad, pad, pad);
        tvCancel = DialogViews.text(c, "取消", 16, Color.parseColor("#666666"), 48);
        tvSubmit = DialogViews.text(c, "确定", 16, Color.parseColor("#F77500"), 48);
        root.addView(tvTitle);
        root.addView(DialogViews.line(c, false));
        LinearLayout row = DialogViews.buttons(c, tvCancel, tvSubmit);
        // Child 1 is the vertical line that DialogViews.buttons() adds between cancel and submit.
        divider = row.getChildAt(1);
        root.addView(row);
        tvCancel.setOnClickListener(v -> dismiss());
        tvSubmit.setOnClickListener(v -> {
            // The callback runs before dismiss(), so it still sees the dialog showing. If the
            // callback throws, the dialog stays open.
            if (callBack != null) callBack.dialogDo();
            dismiss();
        });
        setContentView(root, new ViewGroup.LayoutParams(DialogViews.dp(c, 280), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * A String argument picks this method over Dialog.setTitle(CharSequence), and it fills the
     * message text, not a window title. A call through a CharSequence-typed variable still reaches
     * Dialog's own method.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setSubmitText(String text) {
        tvSubmit.setText(text);
    }

    /**
     * Once cancel and its divider are GONE, the weight-1 submit button fills the whole row.
     * Nothing here makes them visible again.
     */
    public void hideCancel() {
        tvCancel.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    public void setDialogCallback(DialogCallBack callBack) {
        this.callBack = callBack;
    }
}
