/*
 * Toggles which goods item is marked as being introduced in the live room by writing the group
 * custom data key "introshops" of the room's group. When the button reads "设为正在介绍", it writes the
 * item's shopid, shortid, name, logo and category as JSON; otherwise it writes an empty string.
 * The label flips only after a successful write. Either outcome dismisses the activity's popup,
 * and a failure also shows the error message as a toast.
 */
package shop.gedian.www.live2

import android.view.View
import android.widget.TextView

import com.tencent.imsdk.TIMGroupManager

import shop.gedian.www.zww.LiveShopShowTimeData
import shop.gedian.www.zww.onGetGroupCustomData
import shop.gedian.www.zww.toJson
import shop.gedian.www.zww.toast
import shop.gedian.www.zww.updateCustomData

// 更新正在展示的商品信息
class ShowClickListener(
    private val adapter: GldpAdapter,
    private val tvShow: TextView,
    private val item: LiveShopShowTimeData
) : View.OnClickListener {

    /**
     * The button's label is the only state. It must match exactly the strings written here and in
     * ShowTimeLabelCallback.
     */
    override fun onClick(v: View?) {
        if (tvShow.text == "设为正在介绍") {

            var ig = TIMGroupManager.getInstance()


            // A new LiveShopShowTimeData is built from the item's fields, so only these five
            // values are stored for the room.
            updateCustomData(ig, adapter.activity.roomID, "introshops",
                toJson(LiveShopShowTimeData(
                    item.shopid,
                    item.shortid,
                    item.name,
                    item.logo, item.category
                )), object : onGetGroupCustomData {

                    override fun onSucc(data: String) {
                        // Flipping the label here means the next click clears the entry.
                        tvShow.text = "取消正在介绍"
                        adapter.activity.dpPopupLayout?.dismiss()
                    }
                    override fun onError(msg: String) {
                        toast(adapter.activity, msg)
                        adapter.activity.dpPopupLayout?.dismiss()
                    }
                })
        } else {
            // Any label other than the set text is treated as the clear action.
            var ig = TIMGroupManager.getInstance()
            // Clearing writes an empty string, which ShowTimeLabelCallback reads as no product being
            // introduced.
            updateCustomData(ig, adapter.activity.roomID, "introshops",
                "", object : onGetGroupCustomData {
                    override fun onSucc(data: String) {
                        tvShow.text = "设为正在介绍"
                        adapter.activity.dpPopupLayout?.dismiss()

                    }

                    override fun onError(msg: String) {
                        toast(adapter.activity, msg)
                        adapter.activity.dpPopupLayout?.dismiss()
                    }
                })
        }

    }
}
