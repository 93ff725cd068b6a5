/*
 * Shrinks the show-time shop panel over one second into its bottom-left corner, the pivot it grew
 * from; unlike StopShopAnimRunnable, it animates whatever the panel's current visibility is.
 */
package shop.gedian.www.live2

import android.view.animation.Animation
import android.view.animation.ScaleAnimation

internal class StopShowTimeShopAnimRunnable(internal val activity: LiveActivity) : Runnable {
    override fun run() {
        val animation = ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
        animation.duration = 1000
        animation.repeatCount = 0
        animation.setAnimationListener(StopShowTimeShopAnimListener(this))

        activity.rl_dp_anim.clearAnimation()
        activity.rl_dp_anim.startAnimation(animation)

    }
}
