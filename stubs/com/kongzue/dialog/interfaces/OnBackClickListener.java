// Stand-in for DialogV3's OnBackClickListener (com.kongzue.dialog): return true to consume the back key.
package com.kongzue.dialog.interfaces;

public interface OnBackClickListener {
    boolean onBackClick();
}
