/*
 * Clears the activity's showTimeDpId as the show-time panel starts shrinking, then sets the panel
 * GONE when the shrink ends so it does not reappear at full size.
 */
package shop.gedian.www.live2

import android.view.View
import android.view.animation.Animation

class StopShowTimeShopAnimListener internal constructor(internal val runnable: StopShowTimeShopAnimRunnable) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        runnable.activity.showTimeDpId = ""
    }

    override fun onAnimationEnd(animation: Animation?) {
        runnable.activity.rl_dp_anim.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }
}
