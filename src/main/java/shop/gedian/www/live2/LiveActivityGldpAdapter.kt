/*
 * Binds each linked-shop row in the live activity: logo, name, and a label filled asynchronously
 * from the room's "introshops" group field. A tap on the label opens that row's shop through
 * UiActivity.
 */
package shop.gedian.www.live2

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.tencent.imsdk.TIMGroupManager

import shop.gedian.www.R
import shop.gedian.www.zww.LiveShopShowTimeData
import shop.gedian.www.zww.getCustomData
import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.onGetGroupCustomData

class LiveActivityGldpAdapter(private val activity: LiveActivity, layoutResId: Int) :
        BaseQuickAdapter<LiveShopShowTimeData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: LiveShopShowTimeData) {
        helper.getView<ImageView>(R.id.iv_dp_logo).loadImage(item.logo)
        helper.setText(R.id.tvDpTitle, item.name)
        val tvShowTime = helper.getView<TextView>(R.id.tvShow)
        // 获取店铺自定义字段
        TIMGroupManager.getInstance().getCustomData(
                activity.roomID,
                "introshops",
                object : onGetGroupCustomData {
                    override fun onSucc(data: String) {
                        // The label is built from the room-wide field, not from item, so each
                        // bound row shows the stats of whatever shop is in that field. If the
                        // field parses to null, the label keeps its previous text.
                        val obj: LiveShopShowTimeData = Gson().fromJson(data, LiveShopShowTimeData::class.java) ?: return
                        // A null isDofinishedorder counts as false and shows the buyer count.
                        if (obj.isDofinishedorder == true) {
                            tvShowTime.text = "${obj.orderused}x订单"
                        } else {
                            tvShowTime.text = "${obj.subscribers}人购买"
                        }
                    }

                    override fun onError(msg: String) {
                    }
                }
        )
        tvShowTime.setOnClickListener {
            (activity as UiActivity).startShopActivity(item.shopid)
        }
    }
}
