/*
 * Supplies the overlay view for a guide-view highlight by inflating live_guide_view, and places it
 * with a fixed anchor, fit position and offsets.
 */
package shop.gedian.www

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.binioter.guideview.Component

/**
 * 遮盖层	Component
 */
class AlwasLiveGuideView : Component {
    lateinit var textView: TextView

    override fun getView(inflater: LayoutInflater): View {
        val view: View = inflater.inflate(R.layout.live_guide_view, null) //得到布局view
        // textView is set only when getView runs, so reading it earlier throws.
        textView = view.findViewById<TextView>(R.id.tv_sub)

        return view
    }

    override fun getAnchor(): Int {
        return 4 //锚点方位
    }

    override fun getFitPosition(): Int {
        return 32 //锚点方位放不开时的对齐方式
    }

    override fun getXOffset(): Int {
        return 0
    }

    override fun getYOffset(): Int {
        return 20
    }

}
