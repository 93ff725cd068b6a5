/*
 * Window helpers for the navigation bar: hiding it in immersive mode, telling whether it takes
 * screen space, and reading its height from the system dimension.
 */
package shop.gedian.www.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;

public class ViewUtil {

    /**
     * Hides the navigation bar and lets it come back on a swipe from the edge.
     */
    public static void hideBottomUIMenu(Activity activity) {
        // Also hides the status bar; IMMERSIVE_STICKY makes bars that were swiped in hide again by
        // themselves.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static boolean isNavigationBarShow(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // getSize leaves out system decorations while getRealSize includes them, so a difference
        // on either axis means a bar takes space, e.g. heights 1920 and 2040.
        return realSize.y != size.y || realSize.x != size.x;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // The platform's value is returned even while the bar is hidden; 0 only when the dimension
        // is not defined.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
