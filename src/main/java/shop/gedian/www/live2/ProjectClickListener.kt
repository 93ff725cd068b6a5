/*
 * On click, fetches the room group's custom data under the same "introduceGoods" key as
 * IntroduceGoodsClickListener, but passes it to ProjectCallback, which opens only type-4 project
 * pages.
 */
package shop.gedian.www.live2

import android.view.View
import com.tencent.imsdk.TIMGroupManager
import shop.gedian.www.zww.getCustomData

class ProjectClickListener(var activity: LiveActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        getCustomData(
                TIMGroupManager.getInstance(),
                activity.roomID,
                "introduceGoods",
                ProjectCallback(this)
        )
    }
}
