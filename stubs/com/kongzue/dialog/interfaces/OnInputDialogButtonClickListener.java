// Stand-in for DialogV3's OnInputDialogButtonClickListener (com.kongzue.dialog): receives the entered text; return true to keep the dialog open.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnInputDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v, String inputStr);
}
