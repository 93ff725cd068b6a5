package shop.gedian.www.actlive.common.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Slides a layer (the anchor's controls) off to the right with a horizontal swipe and back with a
 * swipe to the left. isMoving() is true from the start of a swipe until the layer has settled.
 */
public class TCSwipeAnimationController {
    private final int touchSlop;
    private View view;
    private float downX, downY, startTranslation;
    private boolean dragging, moving;

    public TCSwipeAnimationController(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAnimationView(View view) {
        this.view = view;
    }

    public boolean isMoving() {
        return moving;
    }

    /** Follows one touch event; answers true while the event is part of a swipe. */
    public boolean processEvent(MotionEvent event) {
        if (view == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslation = view.getTranslationX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getRawY() - downY)) {
                    dragging = moving = true;
                    view.animate().cancel();
                }
                if (dragging) view.setTranslationX(Math.max(0, Math.min(view.getWidth(), startTranslation + dx)));
                return dragging;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!dragging) return false;
                dragging = false;
                float dx = event.getRawX() - downX;
                boolean hide = Math.abs(dx) > view.getWidth() / 4f ? dx > 0 : startTranslation > 0;
                view.animate().translationX(hide ? view.getWidth() : 0).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        moving = false;
                    }
                }).start();
                return true;
            }
            default:
                return dragging;
        }
    }
}
