package shop.gedian.www.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * In full-screen mode adjustResize does not shrink the window for the soft keyboard; this shrinks
 * the content's first child to the part of the window the keyboard leaves visible.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        final int[] previous = {0};
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> previous[0] = resize(child, previous[0]));
    }

    /**
     * Fits the view above the keyboard when one covers more than a quarter of the window, else
     * lets it fill its parent again. Returns the visible height, to be passed back as previous.
     */
    public static int resize(View child, int previous) {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int[] location = new int[2];
        child.getLocationInWindow(location);
        int usableHeight = r.bottom - location[1];
        if (usableHeight == previous || usableHeight <= 0) return previous;
        int full = child.getRootView().getHeight();
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        lp.height = full - r.bottom > full / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        child.requestLayout();
        return usableHeight;
    }
}
