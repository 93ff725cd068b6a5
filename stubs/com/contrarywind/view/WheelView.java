/*
 * Stand-in for WheelView (com.contrarywind.view): a vertical wheel of text items. Dragging or
 * flinging turns it; it settles on the item nearest the centre band, which is the current item.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;

public class WheelView extends View {
    private static final int VISIBLE = 7;

    private WheelAdapter<?> adapter;
    private boolean cyclic = true;
    private int current;
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint divider = new Paint();
    private final OverScroller scroller;
    private VelocityTracker tracker;
    private float lastY;
    private float offset; // pixels the wheel is turned past the current item (positive: later items)

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        // The stub fixes the text size at 18dp and hard-codes the colours below. It takes no
        // values from attrs, while the library's WheelView reads its text size, colours and
        // divider settings from XML attributes.
        text.setTextSize(18 * d);
        text.setTextAlign(Paint.Align.CENTER);
        divider.setColor(0xFFD5D5D5);
        divider.setStrokeWidth(d);
        scroller = new OverScroller(context);
    }

    public void setAdapter(WheelAdapter<?> a) {
        adapter = a;
        current = Math.max(0, Math.min(current, count() - 1));
        offset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (count() == 0) {
            current = item;
            return;
        }
        current = cyclic ? wrap(item) : Math.max(0, Math.min(item, count() - 1));
        offset = 0;
        scroller.forceFinished(true);
        invalidate();
    }

    public void setCyclic(boolean b) {
        cyclic = b;
    }

    public void setDividerColor(int color) {
        divider.setColor(color);
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int wrap(int i) {
        int n = count();
        return ((i % n) + n) % n;
    }

    private float itemHeight() {
        return text.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int h = resolveSize((int) (itemHeight() * VISIBLE), heightSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ih = itemHeight(), cy = getHeight() / 2f, cx = getWidth() / 2f;
        canvas.drawLine(0, cy - ih / 2, getWidth(), cy - ih / 2, divider);
        canvas.drawLine(0, cy + ih / 2, getWidth(), cy + ih / 2, divider);
        int n = count();
        if (n == 0) return;
        int half = VISIBLE / 2 + 1;
        Paint.FontMetrics fm = text.getFontMetrics();
        for (int i = -half; i <= half; i++) {
            int index = current + i;
            if (cyclic) index = wrap(index);
            else if (index < 0 || index >= n) continue;
            float y = cy + i * ih - offset;
            float dist = Math.min(1f, Math.abs(y - cy) / (ih * half));
            text.setColor(dist < 0.5f / half ? 0xFF2A2A2A : 0xFFA8A8A8);
            text.setAlpha((int) (255 * (1 - dist * 0.7f)));
            Object item = adapter.getItem(index);
            canvas.drawText(item == null ? "" : item.toString(), cx, y - (fm.ascent + fm.descent) / 2, text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (count() == 0) return false;
        if (tracker == null) tracker = VelocityTracker.obtain();
        tracker.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = e.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                turn(lastY - e.getY());
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000);
                int v = (int) -tracker.getYVelocity();
                tracker.recycle();
                tracker = null;
                scroller.fling(0, 0, 0, v, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                // land the fling on an item boundary
                float ih = itemHeight();
                float end = offset + scroller.getFinalY();
                scroller.setFinalY((int) (Math.round(end / ih) * ih - offset));
                lastY = 0;
                postInvalidateOnAnimation();
                break;
        }
        return true;
    }

    private void turn(float dy) {
        float ih = itemHeight();
        offset += dy;
        while (offset >= ih / 2) {
            if (!cyclic && current >= count() - 1) {
                offset = Math.min(offset, ih / 2);
                break;
            }
            current = wrap(current + 1);
            offset -= ih;
        }
        while (offset <= -ih / 2) {
            if (!cyclic && current <= 0) {
                offset = Math.max(offset, -ih / 2);
                break;
            }
            current = wrap(current - 1);
            offset += ih;
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (tracker != null) return;
        if (scroller.computeScrollOffset()) {
            turn(scroller.getCurrY() - lastY);
            lastY = scroller.getCurrY();
            if (!cyclic && ((current == 0 && offset < 0) || (current == count() - 1 && offset > 0))) {
                scroller.forceFinished(true);
            }
            postInvalidateOnAnimation();
        } else if (offset != 0) {
            offset = Math.abs(offset) < 1 ? 0 : offset * 0.6f;
            postInvalidateOnAnimation();
        }
    }
}
