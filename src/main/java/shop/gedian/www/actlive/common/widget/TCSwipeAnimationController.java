/*
 * Turns the raw touch events the screen passes in into a horizontal drag of one view's
 * translationX. The offset is clamped between 0 (in place) and the view's width (fully off to the
 * right). A down event records the start point and the current offset and checks whether it lands
 * on a seek bar. Moves become a drag only after passing the touch slop while being more horizontal
 * than vertical. An up or cancel event animates to one of the two ends, and nothing happens until
 * setAnimationView is called.
 */
package shop.gedian.www.actlive.common.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;

/**
 * Slides a layer (the anchor's controls) off to the right with a horizontal swipe and back with a
 * swipe to the left. isMoving() is true from the start of a swipe until the layer has settled.
 * A touch that starts on a slider (the beauty levels) is the slider's, never a swipe.
 */
public class TCSwipeAnimationController {
    /**
     * The system touch slop in pixels; smaller horizontal moves are treated as taps or jitter.
     */
    private final int touchSlop;
    private View view;
    /**
     * Raw screen coordinates stay consistent while the view moves under the finger; coordinates
     * local to the view would shift with each translation.
     */
    private float downX, downY, startTranslation;
    private boolean dragging, moving, onSlider;

    public TCSwipeAnimationController(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAnimationView(View view) {
        this.view = view;
    }

    public boolean isMoving() {
        return moving;
    }

    /** Follows one touch event of the screen. */
    public void processEvent(MotionEvent event) {
        if (view == null) return;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslation = view.getTranslationX();
                dragging = false;
                onSlider = hitsSlider(view, (int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE: {
                if (onSlider) return;
                float dx = event.getRawX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getRawY() - downY)) {
                    dragging = moving = true;
                    // Stops a settle animation that is still running so it does not fight the
                    // finger.
                    view.animate().cancel();
                }
                // Clamped to the view's width, for example width 400 starting at 0: dx 500 gives
                // 400 and dx -50 gives 0.
                if (dragging) view.setTranslationX(Math.max(0, Math.min(view.getWidth(), startTranslation + dx)));
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!dragging) return;
                dragging = false;
                float dx = event.getRawX() - downX;
                // A swipe longer than a quarter of the width is decided by its direction; a
                // shorter one returns to the side the drag began on. With width 400, dx 120 hides
                // the view, dx -120 shows it, and dx 80 from a hidden start keeps it hidden.
                boolean hide = Math.abs(dx) > view.getWidth() / 4f ? dx > 0 : startTranslation > 0;
                view.animate().translationX(hide ? view.getWidth() : 0).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // moving stays true through the 200 ms settle and is cleared only when the
                        // animation ends.
                        moving = false;
                    }
                }).start();
                break;
            }
            default:
                break;
        }
    }

    private static boolean hitsSlider(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE) return false;
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Hit test against the view's rectangle on screen; the right and bottom edges are
        // exclusive. Views that are not VISIBLE, and everything inside them, are skipped above.
        if (x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return false;
        // True on the first AbsSeekBar under the point, found depth-first through nested groups.
        if (v instanceof AbsSeekBar) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hitsSlider(g.getChildAt(i), x, y)) return true;
            }
        }
        return false;
    }
}
