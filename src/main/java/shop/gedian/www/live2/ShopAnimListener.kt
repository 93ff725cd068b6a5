/*
 * At animation start, copies the shop data's type and short id onto the activity and fills the
 * shop card with its name, price prefixed by ¥, header text, button label and picture.
 */
package shop.gedian.www.live2

import android.view.animation.Animation
import shop.gedian.www.zww.loadImage

class ShopAnimListener(private val state: StartShopAnimRunnable):Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        state.activity.shopType=state.liveShopData.type
        state.activity.showTimeShopId=state.liveShopData.shortid
        state.activity.tvShopTitle.text=state.liveShopData.name
        state.activity.tvShopPrice.text="¥"+state.liveShopData.price
        // Type 2 switches the header and button to the 接龙 wording; every other type uses the plain
        // goods wording.
        state.activity.tvTopText.text="主播讲解中的"+if(state.liveShopData.type==2) "接龙购" else "商品"
        state.activity.buy_text.text=if(state.liveShopData.type==2) "接龙" else "购买"
        loadImage(state.activity.iv_shop_logo,state.liveShopData.pic)
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

}
