/*
 * Supplies a guide overlay view inflated from live_guide_view2, positioned by fixed anchor,
 * fit-position and offset values under the guide library's Component contract.
 */
package shop.gedian.www

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.binioter.guideview.Component

class Glide_Live_Bottom : Component {
    override fun getFitPosition(): Int {
        return 32
    }

    override fun getAnchor(): Int {
        return 2
    }

    override fun getView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.live_guide_view2, null)
        textView = view.findViewById(R.id.tv_sub)
        return view
    }

    override fun getXOffset(): Int {
        return 0
    }

    override fun getYOffset(): Int {
        return -5
    }

    /**
     * Set only when getView inflates the layout, so reading it earlier throws.
     */
    lateinit var textView: TextView

}
