/*
 * A touch interceptor that returns false for every event, so no touch is consumed here and all of
 * them reach the popup's normal handling.
 */
package shop.gedian.www.im

import android.view.MotionEvent
import android.view.View

object InitDataTouchListener: View.OnTouchListener {
    override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
        return false
    }
}
