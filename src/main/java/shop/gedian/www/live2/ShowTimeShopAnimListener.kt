/*
 * Drives the show-time shop panel through its visible period. When the grow animation starts, it
 * copies the shop's id, name, category and logo onto the activity's panel. When the animation
 * ends, it starts a 60-second timer that then calls the activity's stopShowTimeShopAnimtor.
 */
package shop.gedian.www.live2

import android.view.animation.Animation

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.schedulers.Schedulers

import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.log

class ShowTimeShopAnimListener internal constructor(internal val runnable: StartShowTimeShopAnimRunnable) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        runnable.activity.showTimeDpId = runnable.liveShopShowTimeData?.shopid
        runnable.activity.tvDpTitle.text = runnable.liveShopShowTimeData?.name
        runnable.activity.tvDpSubTitle.text = runnable.liveShopShowTimeData?.category
        runnable.activity.iv_dp_logo.loadImage(runnable.liveShopShowTimeData?.logo)
    }

    override fun onAnimationEnd(animation: Animation?) {
        // The timer emits once after 60000 ms on a computation-scheduler thread, so the hide
        // callback does not run on the main thread.
        val timer = Observable.timer(60000, TimeUnit.MILLISECONDS, Schedulers.computation())
        runnable.activity.animTimerShowTimeShop = timer
        timer.subscribe {
            // A later show stored its own timer, so this older one must not hide that panel.
            if (runnable.activity.animTimerShowTimeShop !== timer) return@subscribe
            log("停止动画")
            runnable.activity.stopShowTimeShopAnimtor()
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }
}
