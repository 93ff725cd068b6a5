/*
 * Labels a shop row's toggle from a group's custom data. If the JSON parsed from that data names
 * this row's shop, the label offers to cancel; otherwise it offers to set.
 */
package shop.gedian.www.live2

import android.widget.TextView

import com.google.gson.Gson

import shop.gedian.www.zww.LiveShopShowTimeData
import shop.gedian.www.zww.onGetGroupCustomData

// 得到群组自定义字段回调
class ShowTimeLabelCallback(
    private val item: LiveShopShowTimeData, private val tvShow: TextView
) : onGetGroupCustomData {

    override fun onSucc(data: String) {
        var msi = Gson().fromJson(data, LiveShopShowTimeData::class.java)
        // A null parse result, which Gson returns for empty input, also falls to the "set" label.
        if (msi != null && msi.shopid == item.shopid) {
            tvShow.setText("取消正在介绍")
        } else {
            tvShow.setText("设为正在介绍")
        }
    }

    /**
     * A failed lookup shows the same label as a non-matching shop.
     */
    override fun onError(msg: String) {
        tvShow.setText("设为正在介绍")
    }
}
