/*
 * Keeps the drawn letters (indexes) in step with the rows given to setmSourceDatas. Drawing and
 * touch both split the padded height into equal cells, one per letter, so cell i covers the same
 * band in both. The list is sorted in place only when it is mutable, and the layout manager must
 * show that same list for scroll positions to match.
 */
package shop.gedian.www.zww.IndexBar.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import shop.gedian.www.zww.IndexBar.bean.BaseIndexBean
import java.util.Locale

/**
 * Side bar of index letters for a list of BaseIndexBean. setmSourceDatas gives every row that is
 * not pinned its letter (first pinyin letter, "#" for anything else) and sorts those rows by it,
 * pinned rows first. Touching a letter shows it in the hint view and scrolls the list to its
 * first row.
 */
class IndexBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var pressedShowTextView: TextView? = null
    private var realIndex = false
    private var layoutManager: LinearLayoutManager? = null
    private var sourceDatas: List<BaseIndexBean> = emptyList()
    /**
     * All 27 entries, A to Z and "#", until real indexing is on and data arrives.
     */
    private var indexes: List<String> = ALL
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textSize = 12 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }

    fun setmPressedShowTextView(view: TextView?): IndexBar {
        pressedShowTextView = view
        return this
    }

    fun setNeedRealIndex(need: Boolean): IndexBar {
        realIndex = need
        return this
    }

    fun setmLayoutManager(manager: LinearLayoutManager): IndexBar {
        layoutManager = manager
        return this
    }

    fun setmSourceDatas(datas: List<BaseIndexBean>): IndexBar {
        sourceDatas = datas
        // Pinned rows get an empty key and others the pinyin of their target. Each key is computed
        // once and reused for both the tag and the sort.
        val keys = datas.associateWith { if (it.isTop) "" else pinyin(it.target) }
        for (bean in datas) {
            val first = keys[bean]!!.firstOrNull()
            // Pinned rows keep whatever tag they had. A key starting with A to Z gives that
            // letter; an empty key, a digit or an untransliterated character gives "#".
            if (!bean.isTop) bean.setBaseIndexTag(if (first != null && first in 'A'..'Z') first.toString() else "#")
        }
        @Suppress("UNCHECKED_CAST")
        (datas as? MutableList<BaseIndexBean>)?.sortWith(compareBy<BaseIndexBean> { !it.isTop }
            .thenBy { if (it.isTop) "" else if (it.baseIndexTag == "#") "\uffff" else it.baseIndexTag }
            .thenBy { keys[it] })
        // With real indexing only tags that occur are listed, in sorted order: rows tagged A, A,
        // C, # give A, C, #. Without it, all 27 are listed.
        indexes = if (realIndex) datas.filter { !it.isTop }.map { it.baseIndexTag }.distinct() else ALL
        requestLayout()
        return this
    }

    override fun onDraw(canvas: Canvas) {
        if (indexes.isEmpty()) return
        // Equal cells: 540 pixels of padded height over 27 letters gives 20 pixels each.
        val cell = (height - paddingTop - paddingBottom) / indexes.size.toFloat()
        // Moves from the cell top to a baseline that centres the glyphs vertically, since ascent
        // is negative.
        val baseline = cell / 2 - (paint.descent() + paint.ascent()) / 2
        indexes.forEachIndexed { i, s -> canvas.drawText(s, width / 2f, paddingTop + i * cell + baseline, paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (indexes.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val cell = (height - paddingTop - paddingBottom) / indexes.size.toFloat()
                // A touch at y 105 with no top padding and 20-pixel cells picks index 5. Touches
                // above or below the bar clamp to the first or last letter.
                val i = ((event.y - paddingTop) / cell).toInt().coerceIn(0, indexes.size - 1)
                val letter = indexes[i]
                pressedShowTextView?.apply {
                    visibility = VISIBLE
                    text = letter
                }
                // Scrolls to the first unpinned row with that tag. A letter with no rows still
                // shows in the hint but does not scroll.
                val position = sourceDatas.indexOfFirst { !it.isTop && it.baseIndexTag == letter }
                if (position >= 0) layoutManager?.scrollToPositionWithOffset(position, 0)
            }
            else -> pressedShowTextView?.visibility = GONE
        }
        // Every event is consumed while letters exist, so the moves and the release keep arriving.
        return true
    }

    companion object {
        private val ALL = ('A'..'Z').map { it.toString() } + "#"

        /**
         * Han-to-Latin transliteration exists only from API 24. Before that, text is used as is,
         * so Chinese names fall under "#".
         */
        private val toLatin by lazy {
            if (Build.VERSION.SDK_INT >= 24) android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII") else null
        }

        /** Upper-case Latin spelling (pinyin for Chinese) without leading blanks. */
        private fun pinyin(text: String?): String {
            if (text.isNullOrEmpty()) return ""
            return (toLatin?.transliterate(text) ?: text).trimStart().uppercase(Locale.ROOT)
        }
    }
}
