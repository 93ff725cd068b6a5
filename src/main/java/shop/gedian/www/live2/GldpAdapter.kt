package shop.gedian.www.live2

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.imsdk.TIMGroupManager
import shop.gedian.www.R
import shop.gedian.www.zww.LiveShopShowTimeData
import shop.gedian.www.zww.getCustomData
import shop.gedian.www.zww.loadImage

/**
 * The room's linked shops for the anchor: each row shows the shop and a "设为/取消正在介绍" toggle,
 * labelled from the room's "introshops" field and switched by ShowClickListener.
 */
class GldpAdapter(val activity: LiveActivity, layoutResId: Int) :
    BaseQuickAdapter<LiveShopShowTimeData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: LiveShopShowTimeData) {
        helper.getView<ImageView>(R.id.iv_dp_logo).loadImage(item.logo)
        helper.setText(R.id.tvDpTitle, item.name)
        val tvShow = helper.getView<TextView>(R.id.tvShow)
        TIMGroupManager.getInstance().getCustomData(activity.roomID, "introshops", ShowTimeLabelCallback(item, tvShow))
        tvShow.setOnClickListener(ShowClickListener(this, tvShow, item))
    }
}
