// Stand-in for DialogV3's OnDismissListener (com.kongzue.dialog): called once the dialog has closed.
package com.kongzue.dialog.interfaces;

public interface OnDismissListener {
    void onDismiss();
}
