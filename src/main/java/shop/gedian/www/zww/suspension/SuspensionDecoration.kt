package shop.gedian.www.zww.suspension

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import shop.gedian.www.zww.IndexBar.bean.BaseIndexBean

/**
 * Letter headers for a list of BaseIndexBean: a header above the first row of each letter, and
 * the current letter's header held at the top while the list scrolls (pushed up by the next one).
 * Pinned rows get no header.
 */
class SuspensionDecoration(context: Context, private var datas: List<BaseIndexBean>) : RecyclerView.ItemDecoration() {

    private val density = context.resources.displayMetrics.density
    private val headerHeight = (30 * density).toInt()
    private val bgPaint = Paint().apply { color = Color.parseColor("#F4F4F4") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#999999")
        textSize = 14 * context.resources.displayMetrics.scaledDensity
    }

    fun setmDatas(datas: List<BaseIndexBean>): SuspensionDecoration {
        this.datas = datas
        return this
    }

    private fun tag(position: Int): String? = datas.getOrNull(position)?.takeIf { !it.isTop }?.baseIndexTag

    private fun startsGroup(position: Int): Boolean = tag(position) != null && tag(position) != tag(position - 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        outRect.set(0, if (startsGroup(position)) headerHeight else 0, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = (child.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            if (startsGroup(position)) drawHeader(c, parent, child.top - headerHeight, tag(position)!!)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val position = (parent.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
        val tag = tag(position) ?: return
        val child = parent.findViewHolderForLayoutPosition(position)?.itemView ?: return
        var top = parent.paddingTop
        if (tag(position + 1) != null && tag(position + 1) != tag && child.bottom < top + headerHeight) {
            top = child.bottom - headerHeight
        }
        drawHeader(c, parent, top, tag)
    }

    private fun drawHeader(c: Canvas, parent: RecyclerView, top: Int, tag: String) {
        c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), (top + headerHeight).toFloat(), bgPaint)
        val baseline = top + headerHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2
        c.drawText(tag, parent.paddingLeft + 16 * density, baseline, textPaint)
    }
}
