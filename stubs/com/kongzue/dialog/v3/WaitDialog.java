// Stand-in for DialogV3's WaitDialog (com.kongzue.dialog): the loading TipDialog, not cancelable by default.
package com.kongzue.dialog.v3;

import android.support.v7.app.AppCompatActivity;

public class WaitDialog extends TipDialog {

    private WaitDialog(AppCompatActivity activity) {
        super(activity);
    }

    public static WaitDialog build(AppCompatActivity activity) {
        return new WaitDialog(activity);
    }

    public static WaitDialog show(AppCompatActivity activity, String message) {
        WaitDialog d = build(activity);
        d.setMessage(message);
        d.show();
        return d;
    }
}
