// Stand-in for ImmersionBar (com.gyf.immersionbar): on init() lays the content out under a coloured or
// transparent status bar, picks dark or light status-bar icons, pads fitting content or a title bar view.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public final class ImmersionBar {

    private final Activity activity;
    private final Fragment fragment;
    private boolean fits;
    private boolean darkFont;
    private boolean autoDark;
    private boolean fullScreen;
    private Integer statusColor;
    private Integer navigationColor;
    private int titleBarId;

    private ImmersionBar(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, null);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity(), fragment);
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar barColor(int colorRes) {
        statusColor = navigationColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** Dark icons whenever the status-bar colour is light. */
    public ImmersionBar autoDarkModeEnable(boolean enable) {
        autoDark = enable;
        return this;
    }

    /** Content also reaches under the navigation bar. */
    public ImmersionBar fullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    /** This view (of the fragment, or of the activity) gets the status-bar height as extra top padding. */
    public ImmersionBar titleBar(int viewId) {
        titleBarId = viewId;
        return this;
    }

    public void init() {
        // Below API 21 nothing is applied, whereas the library also handles Android 4.4 by making
        // the status bar translucent.
        if (activity == null || Build.VERSION.SDK_INT < 21) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int status = statusColor != null ? statusColor : Color.TRANSPARENT;
        window.setStatusBarColor(status);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (navigationColor != null) {
            window.setNavigationBarColor(navigationColor);
        }
        boolean dark = darkFont || autoDark && statusColor != null && isLight(status);
        if (dark) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
        if (fits) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            View child = content == null ? null : content.getChildAt(0);
            if (child != null) {
                child.setFitsSystemWindows(true);
                child.requestApplyInsets();
            }
        }
        // A fragment's view exists only once onCreateView has returned.
        if (titleBarId != 0) window.getDecorView().post(this::padTitleBar);
    }

    private void padTitleBar() {
        View root = fragment != null ? fragment.getView() : activity.getWindow().getDecorView();
        View bar = root == null ? null : root.findViewById(titleBarId);
        if (bar == null || bar.getTag(titleBarId) != null) return;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
        ViewGroup.LayoutParams lp = bar.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += height;
            bar.setLayoutParams(lp);
        }
        bar.setPadding(bar.getPaddingLeft(), bar.getPaddingTop() + height, bar.getPaddingRight(), bar.getPaddingBottom());
        bar.setTag(titleBarId, Boolean.TRUE);
    }

    private static boolean isLight(int color) {
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 186000;
    }
}
