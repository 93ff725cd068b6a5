/*
 * Binds a JLGGG.DataX goods entry to a list row with its image, title and price, plus buttons that
 * send the goods to the group or toggle it as the item now being introduced. For LiveType.PLAYER
 * the send and toggle buttons and ll_see are hidden. The toggle keeps its state only in the button
 * label. Each bind resets that label, then asynchronously reads the group custom data
 * "introduceGoods" and switches to the cancel label when its shortid matches this item. The row's
 * tag holds the bound item so that answers arriving for a recycled row are ignored.
 */
package shop.gedian.www.live2

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.tencent.imsdk.TIMGroupManager
import shop.gedian.www.R
import shop.gedian.www.zww.JLGGG
import shop.gedian.www.zww.LiveShopData
import shop.gedian.www.zww.getCustomData
import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.onGetGroupCustomData

class JlAdapter(val activity: LiveActivity, layoutResId: Int) : BaseQuickAdapter<JLGGG.DataX, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: JLGGG.DataX) {
        helper.getView<ImageView>(R.id.iv_shop_logo).loadImage(item.goodsdata.pic)
        helper.setText(R.id.tvShopTitle, item.goodsdata.name)
            .setText(R.id.tvShopPrice, "¥${item.goodsdata.price}")

        val tvSendToShop = helper.getView<TextView>(R.id.tvSendToLive)
        val tvSendToShow = helper.getView<TextView>(R.id.tvSendToShow)
        val tvShowTime = helper.getView<TextView>(R.id.tvShowTime)

        val ll_see = helper.getView<LinearLayout>(R.id.ll_see)

        // Viewers only browse the goods; the controls that act on the room stay visible only for
        // the other live type.
        if (activity.liveType == LiveType.PLAYER) {
            tvSendToShop.visibility = View.GONE
            tvSendToShow.visibility = View.GONE
            ll_see.visibility = View.GONE

        } else {
            tvSendToShop.visibility = View.VISIBLE
            tvSendToShow.visibility = View.VISIBLE
            ll_see.visibility = View.VISIBLE

        }
        // Listeners are set again on every bind so that they capture the item currently bound to
        // this recycled row.
        tvSendToShop.setOnClickListener {
            activity.sendJLGGroupMsg(item)
        }

        tvSendToShow.setOnClickListener {
            // The current label picks the action. "设为正在介绍" sends this goods as now introduced,
            // with type 2, its shortid as a string, its picture and its price. Any other label
            // cancels. The label flips at once and does not wait for the send to finish.
            if (tvSendToShow.text.toString() == "设为正在介绍") {
                activity.sendShowNow(
                    2,
                    item.goodsdata.name,
                    item.goodsdata.shortid.toString(),
                    item.goodsdata.pic,
                    item.goodsdata.price
                )
                tvSendToShow.text = "取消正在介绍"
            } else {
                activity.cancleShowNow()
                tvSendToShow.text = "设为正在介绍"

            }
        }

        // Start from the not-introduced state; the lookup below updates it for this item only.
        tvSendToShow.text = "设为正在介绍"
        tvShowTime.visibility = View.GONE
        // This identity tag is checked with !== in the callback, so a late answer meant for an
        // earlier item bound to this holder changes nothing.
        tvSendToShow.tag = item
        // Reflect whether this item is the one currently being introduced in the room
        getCustomData(TIMGroupManager.getInstance(), activity.roomID, "introduceGoods", object : onGetGroupCustomData {
            override fun onSucc(data: String) {
                // The holder may have been rebound to another item before this result arrived.
                if (tvSendToShow.tag !== item) return
                // Malformed data gives null instead of throwing, and null is treated as no match
                // below.
                val showData: LiveShopData? = try {
                    Gson().fromJson(data, LiveShopData::class.java)
                } catch (e: Exception) {
                    null
                }
                // The comparison is done on strings. A goods shortid of 15 matches group data
                // whose shortid is "15".
                if (showData?.shortid == item.goodsdata.shortid.toString()) {
                    if (activity.liveType == LiveType.PLAYER) {
                        tvShowTime.visibility = View.VISIBLE
                    }
                    tvSendToShow.text = "取消正在介绍"
                } else {
                    tvSendToShow.text = "设为正在介绍"
                    tvShowTime.visibility = View.GONE
                }

            }

            // On error the row keeps the not-introduced state set before the lookup.
            override fun onError(msg: String) {
            }

        })
    }
}
