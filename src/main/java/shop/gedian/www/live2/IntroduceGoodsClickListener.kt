/*
 * On click, fetches the room group's custom data under the key "introduceGoods" and passes it to
 * IntroduceGoodsCallback, which opens the introduced item's detail screen.
 */
package shop.gedian.www.live2

import android.view.View
import com.tencent.imsdk.TIMGroupManager
import shop.gedian.www.zww.getCustomData

class IntroduceGoodsClickListener(var activity: LiveActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        getCustomData(
                TIMGroupManager.getInstance(),
                activity.roomID,
                "introduceGoods",
                IntroduceGoodsCallback(this)
            )
    }
}
