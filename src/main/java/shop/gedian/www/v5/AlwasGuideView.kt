/*
 * Supplies one step of a guide overlay: it inflates home_guide_view and gives the guide library
 * fixed anchor, fit and offset values (2, 32, 200, 400) to place it beside the highlighted target.
 */
package shop.gedian.www.v5

import android.view.LayoutInflater
import android.view.View

import com.binioter.guideview.Component

import shop.gedian.www.R

class AlwasGuideView : Component {

    override fun getView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.home_guide_view, null)
        return view
    }

    override fun getAnchor(): Int {
        return 2
    }

    override fun getFitPosition(): Int {
        return 32
    }

    override fun getXOffset(): Int {
        return 200
    }

    override fun getYOffset(): Int {
        return 400
    }
}
