/*
 * Stand-in for hotheart's HeartRelativeLayout (com.yqw.hotheart): a RelativeLayout that, on a
 * double tap, floats a red heart up from the tap and tells the listener. Touches still reach the
 * children.
 */
package com.yqw.hotheart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.yqw.hotheart.minterface.OnDoubleClickListener;

public class HeartRelativeLayout extends RelativeLayout {
    private OnDoubleClickListener listener;
    private long lastTap;
    private float lastX, lastY;

    public HeartRelativeLayout(Context context) {
        super(context);
    }

    public HeartRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener l) {
        listener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            long now = e.getEventTime();
            float slop = ViewConfiguration.get(getContext()).getScaledDoubleTapSlop();
            if (now - lastTap <= ViewConfiguration.getDoubleTapTimeout()
                    && Math.hypot(e.getX() - lastX, e.getY() - lastY) < slop) {
                lastTap = 0;
                showHeart(e.getX(), e.getY());
                if (listener != null) listener.onDoubleClick(this);
            } else {
                lastTap = now;
                lastX = e.getX();
                lastY = e.getY();
            }
        }
        return super.dispatchTouchEvent(e);
    }

    private void showHeart(float x, float y) {
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        Heart heart = new Heart(getContext());
        addView(heart, new LayoutParams(size, size));
        heart.setX(x - size / 2f);
        heart.setY(y - size / 2f);
        heart.setRotation((float) (Math.random() * 40 - 20));
        heart.setScaleX(0.5f);
        heart.setScaleY(0.5f);
        heart.animate().scaleX(1.3f).scaleY(1.3f).translationYBy(-size).alpha(0f).setDuration(800)
                .withEndAction(() -> removeView(heart)).start();
    }

    private static class Heart extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        Heart(Context context) {
            super(context);
            paint.setColor(0xFFFF3B5C);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth(), h = getHeight();
            path.reset();
            path.moveTo(w / 2, h * 0.9f);
            path.cubicTo(-w * 0.25f, h * 0.35f, w * 0.3f, -h * 0.1f, w / 2, h * 0.25f);
            path.cubicTo(w * 0.7f, -h * 0.1f, w * 1.25f, h * 0.35f, w / 2, h * 0.9f);
            canvas.drawPath(path, paint);
        }
    }
}
