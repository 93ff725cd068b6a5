/*
 * Closes the given guide overlay when the view it listens to is clicked.
 */
package shop.gedian.www.live2

import android.view.View
import com.binioter.guideview.Guide

internal class GuideDismissClickListener(val guide: Guide) : View.OnClickListener {
    override fun onClick(v: View?) {
        guide.dismiss()
    }
}
