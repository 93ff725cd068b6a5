/*
 * Creates one child view for every adapter row, stacks them in a column and positions the column
 * so currentItem sits in the middle slot, shifted by offset while a drag is in progress. Touches
 * move offset no further than the first and last rows. On release, offset is rounded to whole rows
 * and folded into currentItem through setCurrentItem, which resets offset and notifies change
 * listeners. A tap without a drag moves by the number of rows between the tap and the middle slot.
 */
package shop.gedian.www.mypopupWindow.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import shop.gedian.www.mypopupWindow.wheelview.adapter.AbstractWheelTextAdapter1;

/**
 * A vertical picker wheel: the adapter's rows stacked around the current row, which sits in the
 * middle between two lines. Dragging moves the rows; on release the wheel settles on the nearest
 * row.
 */
public class WheelView extends ViewGroup {

    private AbstractWheelTextAdapter1 adapter;
    private int visibleItems = 5;
    private int currentItem;
    private int itemHeight;
    /**
     * Drag distance in pixels on top of currentItem's position; a positive value moves the rows
     * down, toward earlier items.
     */
    private float offset;
    /**
     * lastY gives each move's delta; downY is the press point for the touch-slop test.
     */
    private float lastY;
    private float downY;
    private boolean scrolling;
    private final int touchSlop;
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(2);
        setWillNotDraw(false);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(AbstractWheelTextAdapter1 adapter) {
        this.adapter = adapter;
        removeAllViews();
        // One child per item, all created now; currentItem is left as it was for the caller's
        // setCurrentItem to clamp.
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            addView(adapter.getItem(i, null, this));
        }
        offset = 0;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return;
        // Empty adapters are ignored; e.g. with 12 items, index 15 becomes 11 and -2 becomes 0.
        index = Math.max(0, Math.min(count - 1, index));
        offset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners fire only on a real change, and over a copy, so one may add listeners
            // while being called.
            for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) l.onChanged(this, old, index);
        }
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidth = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
        int childHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        itemHeight = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidth, childHeight);
            itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
            width = Math.max(width, child.getMeasuredWidth());
        }
        // Row height is the tallest child, or 40dp with no children; the view asks for
        // visibleItems rows, e.g. 5 x 48px = 240px.
        if (itemHeight == 0) itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // Places row 0 so currentItem is centred: height 240, row 48, item 3 and offset 0 give
        // -48, which puts row 3 at 96-144.
        int top = (b - t - itemHeight) / 2 + Math.round(offset) - currentItem * itemHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (width - child.getMeasuredWidth()) / 2;
            int y = top + i * itemHeight + (itemHeight - child.getMeasuredHeight()) / 2;
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float center = getHeight() / 2f;
        // Drawn after the children so the lines sit on top, one row height apart around the
        // centre.
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > touchSlop) {
            // Once the finger passes touch slop, the drag is taken from the row views.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                // Keeps ancestors from stealing the drag; returning true delivers the rest of the
                // gesture here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    scrolling = true;
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingStarted(this);
                }
                if (scrolling) {
                    offset += event.getY() - lastY;
                    // Limits offset so neither end scrolls past the centre: 12 items, item 3 and
                    // 48px rows give a range of -384 to 144.
                    float min = -(adapter.getItemsCount() - 1 - currentItem) * itemHeight;
                    float max = currentItem * itemHeight;
                    offset = Math.max(min, Math.min(max, offset));
                    requestLayout();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    // Rounds to whole rows; e.g. offset -100 with 48px rows is -2.08, so item 3
                    // becomes item 5.
                    setCurrentItem(currentItem - Math.round(offset / itemHeight));
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingFinished(this);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Counts rows from the centre slot to the tap: height 240, row 48 and a tap at
                    // y 200 give floor(104 / 48) = 2, two rows below; a tap inside the centre slot
                    // gives 0.
                    int rows = (int) Math.floor((event.getY() - (getHeight() - itemHeight) / 2f) / itemHeight);
                    if (rows != 0) setCurrentItem(currentItem + rows);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
