/* Stand-in for hotheart's OnDoubleClickListener (com.yqw.hotheart). */
package com.yqw.hotheart.minterface;

import android.view.View;

public interface OnDoubleClickListener {
    void onDoubleClick(View view);
}
