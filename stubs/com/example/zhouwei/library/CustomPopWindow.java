/*
 * Stand-in for CustomPopWindow (com.example.zhouwei.library): a PopupWindow built from a view,
 * which can darken the activity behind it while it shows.
 */
package com.example.zhouwei.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CustomPopWindow {
    private final PopupWindow window;
    private final Window dimmed;
    private final float dimAlpha;
    private float savedAlpha = 1f;

    private CustomPopWindow(PopupWindowBuilder b) {
        window = new PopupWindow(b.view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, b.focusable);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        dimmed = b.dark && b.context instanceof Activity ? ((Activity) b.context).getWindow() : null;
        dimAlpha = b.alpha;
        window.setOnDismissListener(() -> setAlpha(savedAlpha));
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        if (dimmed != null) {
            savedAlpha = dimmed.getAttributes().alpha;
            setAlpha(dimAlpha);
        }
        window.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public void dissmiss() {
        window.dismiss();
    }

    private void setAlpha(float a) {
        if (dimmed == null) return;
        WindowManager.LayoutParams lp = dimmed.getAttributes();
        lp.alpha = a;
        dimmed.setAttributes(lp);
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View view;
        private boolean focusable = true;
        private boolean dark;
        private float alpha = 0.7f;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View v) {
            view = v;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean b) {
            focusable = b;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean b) {
            dark = b;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float a) {
            alpha = a;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
