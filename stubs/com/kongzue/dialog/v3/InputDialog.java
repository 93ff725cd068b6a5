// Stand-in for DialogV3's InputDialog (com.kongzue.dialog): a MessageDialog with a text field; the OK
// listener receives the entered text and keeps the dialog open by returning true.
package com.kongzue.dialog.v3;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;

public class InputDialog extends MessageDialog {

    private CharSequence hintText;
    private CharSequence inputText;
    private OnInputDialogButtonClickListener inputOkListener;
    private EditText input;

    protected InputDialog(AppCompatActivity activity) {
        super(activity);
    }

    public static InputDialog show(AppCompatActivity activity, CharSequence title, CharSequence message,
                                   CharSequence okButton, CharSequence cancelButton) {
        InputDialog d = new InputDialog(activity);
        d.fill(title, message, okButton, cancelButton);
        d.show();
        return d;
    }

    public InputDialog setHintText(CharSequence hint) {
        hintText = hint;
        if (input != null) input.setHint(hint);
        return this;
    }

    public InputDialog setInputText(CharSequence text) {
        inputText = text;
        if (input != null) {
            input.setText(text);
            input.setSelection(input.length());
        }
        return this;
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        inputOkListener = listener;
        return this;
    }

    @Override
    protected void addBody(LinearLayout box) {
        input = new EditText(activity);
        input.setSingleLine(false);
        input.setTextSize(15);
        input.setBackground(panel(0xfff2f2f2, 6));
        input.setPadding(dp(10), dp(8), dp(10), dp(8));
        input.setTextColor(Color.BLACK);
        input.setHint(hintText);
        input.setText(inputText);
        input.setSelection(input.length());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp(20), dp(14), dp(20), 0);
        box.addView(input, lp);
    }

    @Override
    protected boolean onOk(View v) {
        if (inputOkListener != null) return inputOkListener.onClick(this, v, input.getText().toString());
        return super.onOk(v);
    }
}
