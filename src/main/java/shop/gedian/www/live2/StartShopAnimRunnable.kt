/*
 * Shows one of two promotion panels on the live activity and grows it in. Type 4 data uses the
 * project panel and any other type uses the shop panel, and the other panel is hidden so only one
 * is visible at a time.
 */
package shop.gedian.www.live2

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

import shop.gedian.www.zww.LiveShopData

class StartShopAnimRunnable(internal val activity: LiveActivity, internal val liveShopData: LiveShopData) : Runnable {
    override fun run() {
        if (liveShopData.type == 4) {
            activity.rl_project_anim.visibility = View.VISIBLE
            activity.rl_shop_anim.visibility = View.GONE
            // Scales from 0 to full size over one second, pivoted at the view's bottom-right
            // corner; StopShopAnimRunnable shrinks the panel back into that same corner.
            val animation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f)
            animation.duration = 1000
            animation.repeatCount = 0
            animation.setAnimationListener(ProjectAnimListener(this))
            activity.rl_project_anim.clearAnimation()
            activity.rl_project_anim.startAnimation(animation)
        } else {
            activity.rl_shop_anim.visibility = View.VISIBLE
            activity.rl_project_anim.visibility = View.GONE
            val animation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f)
            animation.duration = 1000
            animation.repeatCount = 0
            animation.setAnimationListener(ShopAnimListener(this))
            activity.rl_shop_anim.clearAnimation()
            activity.rl_shop_anim.startAnimation(animation)
        }

    }
}
