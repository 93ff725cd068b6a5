/*
 * Stand-in for FloatOnKeyboardLayout (github.ll.view): a RelativeLayout that watches the visible
 * window area; while the soft keyboard covers the anchor view it lifts the anchor above the
 * keyboard, and it reports each keyboard show/hide to the listener.
 */
package github.ll.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class FloatOnKeyboardLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface OnKeyboardPopupListener {
        void onKeyboardPopup(boolean keyboardIsPopup);
    }

    private View anchor;
    private OnKeyboardPopupListener listener;
    private boolean popped;
    private final Rect visible = new Rect();

    public FloatOnKeyboardLayout(Context context) {
        super(context);
    }

    public FloatOnKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnchor(View v) {
        anchor = v;
    }

    public void setPopupListener(OnKeyboardPopupListener l) {
        listener = l;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        getWindowVisibleDisplayFrame(visible);
        int rootHeight = getRootView().getHeight();
        boolean now = rootHeight > 0 && rootHeight - visible.bottom > rootHeight / 4;
        if (anchor != null) {
            float lift = 0;
            if (now) {
                int[] loc = new int[2];
                anchor.getLocationOnScreen(loc);
                float bottom = loc[1] - anchor.getTranslationY() + anchor.getHeight();
                lift = Math.max(0, bottom - visible.bottom);
            }
            if (anchor.getTranslationY() != -lift) anchor.setTranslationY(-lift);
        }
        if (now != popped) {
            popped = now;
            if (listener != null) listener.onKeyboardPopup(now);
        }
    }
}
