// Stand-in for AndroidUtilCode's ToastUtils (com.blankj.utilcode.util): toasts on the main thread from any
// thread, a new one replacing the one still showing.
package com.blankj.utilcode.util;

import android.widget.Toast;

public final class ToastUtils {

    private static Toast current;

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        CharSequence shown = text == null ? "null" : text;
        Utils.runOnMain(() -> {
            if (current != null) current.cancel();
            current = Toast.makeText(Utils.getApp(), shown, duration);
            current.show();
        });
    }
}
