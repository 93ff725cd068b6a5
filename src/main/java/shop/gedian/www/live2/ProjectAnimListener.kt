/*
 * When the animation starts, copies the shop data's type and short id onto the activity's fields,
 * then fills the project card with the name, the _id as content text, and the picture; repeat and
 * end do nothing.
 */
package shop.gedian.www.live2

import android.view.animation.Animation
import shop.gedian.www.zww.loadImage

class ProjectAnimListener(private val state: StartShopAnimRunnable) :Animation.AnimationListener{
    override fun onAnimationStart(animation: Animation?) {
        state.activity.shopType=state.liveShopData.type
        state.activity.showTimeShopId=state.liveShopData.shortid
        state.activity.project_title.text=state.liveShopData.name
        state.activity.project_content.text=state.liveShopData._id
        loadImage(state.activity.iv_project_logo,state.liveShopData.pic)

    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

}
