/*
 * Makes the show-time shop panel visible and grows it in over one second from its bottom-left
 * corner; ShowTimeShopAnimListener fills its content and schedules the hide.
 */
package shop.gedian.www.live2

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

import shop.gedian.www.zww.LiveShopShowTimeData

internal class StartShowTimeShopAnimRunnable(internal val activity: LiveActivity, internal val liveShopShowTimeData: LiveShopShowTimeData?) : Runnable {
    override fun run() {

        activity.rl_dp_anim.visibility = View.VISIBLE

        val animation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
        animation.duration = 1000
        animation.repeatCount = 0
        animation.setAnimationListener(ShowTimeShopAnimListener(this))
        // Clearing first drops any running animation on the panel, so the new one starts from zero
        // scale.
        activity.rl_dp_anim.clearAnimation()
        activity.rl_dp_anim.startAnimation(animation)
    }
}
