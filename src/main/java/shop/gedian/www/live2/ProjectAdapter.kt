/*
 * Binds a Live.ProjectList entry to the same row layout used for goods. The price slot shows the
 * project's content, and tvSendToLive is passed to setGone on every bind. Only the toggle and
 * ll_see depend on liveType; both are hidden for viewers. As with goods, the toggle's state lives
 * in its label. Each bind resets it, then reads the group's "introduceGoods" custom data and marks
 * the row as introduced when its shortid equals this project's id.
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
import shop.gedian.www.zww.Live
import shop.gedian.www.zww.LiveShopData
import shop.gedian.www.zww.getCustomData
import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.onGetGroupCustomData

class ProjectAdapter(val activity: LiveActivity, layoutResId: Int) :
    BaseQuickAdapter<Live.ProjectList, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: Live.ProjectList) {
        helper.getView<ImageView>(R.id.iv_shop_logo).loadImage(item.pic)
        helper.setText(R.id.tvShopTitle, item.title)
            .setText(R.id.tvShopPrice, item.content)
            .setGone(R.id.tvSendToLive, false)

        val tvSendToShow = helper.getView<TextView>(R.id.tvSendToShow)
        val tvShowTime = helper.getView<TextView>(R.id.tvShowTime)
        val ll_see = helper.getView<LinearLayout>(R.id.ll_see)

        // The PLAYER check hides only the toggle and ll_see, because the send-to-live button is
        // already handled above for every row.
        if (activity.liveType == LiveType.PLAYER) {
            tvSendToShow.visibility = View.GONE
            ll_see.visibility = View.GONE

        } else {
            tvSendToShow.visibility = View.VISIBLE
            ll_see.visibility = View.VISIBLE
        }

        tvSendToShow.setOnClickListener {
            // The label selects the action. Setting the project as introduced sends type 4 with
            // its title, id, picture, a price of 0f and its content as the extra field.
            if (tvSendToShow.text.toString() == "设为正在介绍") {
                activity.sendShowNow(
                    4,
                    item.title,
                    item.id,
                    item.pic,
                    0f,
                    item.content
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
        // Reflect whether this project is the one currently being introduced in the room
        tvSendToShow.setTag(R.id.tvSendToShow, item.id)
        getCustomData(TIMGroupManager.getInstance(),activity.roomID, "introduceGoods", object : onGetGroupCustomData{
            override fun onSucc(data: String) {
                // Two projects with the same id would both pass this check, since it compares
                // values and not the bound object.
                if (tvSendToShow.getTag(R.id.tvSendToShow) != item.id) return
                val showData: LiveShopData? = try {
                    Gson().fromJson(data, LiveShopData::class.java)
                } catch (e: java.lang.Exception) {
                    null
                }
                // A null showData or a null shortid never equals the project id, so the row stays
                // unmarked.
                if (showData?.shortid == item.id) {
                    if (activity.liveType == LiveType.PLAYER) {
                        // Only viewers get tvShowTime for the introduced project; for the other
                        // live type only the label changes.
                        tvShowTime.visibility = View.VISIBLE
                    }
                    tvSendToShow.text = "取消正在介绍"
                } else {
                    tvSendToShow.text = "设为正在介绍"
                    tvShowTime.visibility = View.GONE
                }

            }

            // If the lookup fails, the reset label and the hidden tvShowTime stay as they are.
            override fun onError(msg: String) {
            }

        })

    }
}
