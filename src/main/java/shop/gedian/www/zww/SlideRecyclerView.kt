/*
 * Intercepts horizontal drags on a row and then scrolls that row's content itself.
 * onInterceptTouchEvent measures the menu on ACTION_DOWN and claims the gesture once a move is
 * mostly horizontal. onTouchEvent follows the finger and on release settles the row open or
 * closed. computeScroll drives that settling through the shared Scroller. row is the view being
 * moved or animated, and openRow the one left open.
 */
package shop.gedian.www.zww

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller

/**
 * RecyclerView whose rows slide left to show a menu. A row is a layout whose last child is the
 * menu, laid out past the row's right edge (rows without one do not slide); one row is open at a
 * time.
 */
class SlideRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val scroller = Scroller(context)
    private var velocityTracker: VelocityTracker? = null
    private var row: ViewGroup? = null
    private var openRow: ViewGroup? = null
    private var menuWidth = 0
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var sliding = false

    fun closeMenu() {
        openRow?.let { if (it.scrollX != 0) smoothTo(it, 0) }
        openRow = null
    }

    private fun smoothTo(target: ViewGroup, x: Int) {
        row = target
        // Animates over 200 ms from the current offset to x. computeScroll then applies each step
        // to row.
        scroller.startScroll(target.scrollX, 0, x - target.scrollX, 0, 200)
        invalidate()
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            row?.scrollTo(scroller.currX, 0)
            invalidate()
        }
    }

    override fun onChildDetachedFromWindow(child: View) {
        super.onChildDetachedFromWindow(child)
        // Recycled views are reset so a reused row never appears half open, and a detached openRow
        // is forgotten.
        if (child == row && !scroller.isFinished) scroller.abortAnimation()
        if (child.scrollX != 0) child.scrollTo(0, 0)
        if (child == openRow) openRow = null
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch stops any running animation where it is, so the finger picks the row
                // up at that offset.
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                    row?.scrollTo(scroller.currX, 0)
                }
                downX = e.x; downY = e.y; lastX = e.x
                val target = findChildViewUnder(e.x, e.y) as? ViewGroup
                // While a row is open, a touch on any other row, or on no row, only closes it and
                // consumes the gesture.
                if (openRow != null && openRow != target) {
                    closeMenu()
                    return true
                }
                row = target
                // The menu is the row's last child when it lies past the row's right edge.
                val menu = target?.takeIf { it.childCount > 1 }?.getChildAt(target.childCount - 1)
                // menuWidth stays 0 when the row has one child or its last child lies inside the
                // row. Such rows never slide.
                menuWidth = if (menu != null && menu.left >= target.width - target.paddingRight) menu.width else 0
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - downX
                // Claims the gesture only past touch slop and when the horizontal distance exceeds
                // the vertical one, leaving vertical drags to the list.
                if (menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.y - downY)) {
                    sliding = true
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val target = row
        // Outside a slide, normal RecyclerView handling runs.
        if (!sliding || target == null) return super.onTouchEvent(e)
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Dragging left raises scrollX. It is clamped between 0 (closed) and menuWidth
                // (fully open).
                val x = (target.scrollX + (lastX - e.x)).toInt().coerceIn(0, menuWidth)
                target.scrollTo(x, 0)
                lastX = e.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                tracker.computeCurrentVelocity(1000)
                val v = tracker.xVelocity
                // A fling faster than 600 px/s decides by direction, and leftward opens. Otherwise
                // half the menu decides: with a 200-pixel menu, an offset of 120 opens and 80
                // closes.
                val open = if (Math.abs(v) > 600) v < 0 else target.scrollX > menuWidth / 2
                smoothTo(target, if (open) menuWidth else 0)
                openRow = if (open) target else null
                sliding = false
                tracker.recycle()
                velocityTracker = null
            }
        }
        return true
    }
}
