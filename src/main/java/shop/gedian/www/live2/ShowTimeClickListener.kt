/*
 * On click, fetches the room group's custom data under the key "introshops" and hands it to
 * ShowTimeCallback.
 */
package shop.gedian.www.live2

import android.view.View
import com.tencent.imsdk.TIMGroupManager
import shop.gedian.www.zww.getCustomData

class ShowTimeClickListener(var activity: LiveActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        getCustomData(
            TIMGroupManager.getInstance(),
            activity.roomID,
            "introshops",
            ShowTimeCallback(this)
        )
    }
}
