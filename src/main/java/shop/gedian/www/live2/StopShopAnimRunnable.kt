/*
 * Shrinks whichever promotion panel is showing back into its bottom-right corner over one second,
 * checking the shop panel before the project panel.
 */
package shop.gedian.www.live2

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

internal class StopShopAnimRunnable(internal val activity: LiveActivity) : Runnable {
    override fun run() {
        val animation = ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f)
        animation.duration = 1000
        animation.repeatCount = 0
        animation.setAnimationListener(StopShopAnimListener(this))
        if (activity.rl_shop_anim.visibility == View.VISIBLE) {
            activity.rl_shop_anim.clearAnimation()
            activity.rl_shop_anim.startAnimation(animation)
        } else if (activity.rl_project_anim.visibility == View.VISIBLE) {
            activity.rl_project_anim.clearAnimation()
            activity.rl_project_anim.startAnimation(animation)
        } else {
            activity.rl_shop_anim.visibility = View.GONE
            activity.rl_project_anim.visibility = View.GONE
        }
    }
}
