/*
 * Finishes hiding the shop or project panel: showTimeShopId is cleared when the shrink starts, and
 * both panels go GONE when it ends, because the view would otherwise snap back to full size.
 */
package shop.gedian.www.live2

import android.view.View
import android.view.animation.Animation

class StopShopAnimListener internal constructor(internal val runnable: StopShopAnimRunnable) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        runnable.activity.showTimeShopId = ""
    }

    override fun onAnimationEnd(animation: Animation?) {
        runnable.activity.rl_shop_anim.visibility = View.GONE
        runnable.activity.rl_project_anim.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }
}
