package shop.gedian.www.actlive.common.widget.video;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The three co-host pictures of the anchor screen, stacked at the right edge above the bottom
 * bar. A picture is applied to a co-host by user id (compared ignoring case) and recycled when the
 * co-host leaves.
 */
public class TCVideoViewMgr {
    private static final int COUNT = 3;

    private final List<TCVideoView> views = new ArrayList<>();

    public TCVideoViewMgr(Activity activity, TCVideoView.OnRoomViewListener listener) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < COUNT; i++) {
            TCVideoView view = new TCVideoView(activity, listener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (100 * dm.density), (int) (150 * dm.density));
            lp.topMargin = (int) (4 * dm.density);
            column.addView(view, lp);
            views.add(view);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        lp.bottomMargin = (int) (120 * dm.density);
        lp.rightMargin = (int) (8 * dm.density);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(column, lp);
    }

    /** The picture of userId: the one it already has, else a free one; null when all are taken. */
    public TCVideoView applyVideoView(String userId) {
        if (userId == null) return null;
        TCVideoView free = null;
        for (TCVideoView v : views) {
            if (userId.equalsIgnoreCase(v.userId)) return v;
            if (free == null && v.userId == null) free = v;
        }
        if (free != null) {
            free.userId = userId;
            free.setVisibility(TCVideoView.VISIBLE);
        }
        return free;
    }

    public void recycleVideoView(String userId) {
        for (TCVideoView v : views) {
            if (userId != null && userId.equalsIgnoreCase(v.userId)) v.reset();
        }
    }

    public void recycleVideoView() {
        for (TCVideoView v : views) v.reset();
    }

    public void showLog(boolean show) {
        for (TCVideoView v : views) v.videoView.showLog(show);
    }
}
