/*
 * Another guide overlay step, inflating home_guide_1111; it shares the fit value 32 with
 * AlwasGuideView but uses anchor 4 and offsets 50 and -150 to place it relative to the highlighted
 * target.
 */
package shop.gedian.www.v5

import android.view.LayoutInflater
import android.view.View

import com.binioter.guideview.Component

import shop.gedian.www.R

class AlwasGuideView111 : Component {

    override fun getView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.home_guide_1111, null)
        return view
    }

    override fun getAnchor(): Int {
        return 4
    }

    override fun getFitPosition(): Int {
        return 32
    }

    override fun getXOffset(): Int {
        return 50
    }

    override fun getYOffset(): Int {
        return -150
    }
}
