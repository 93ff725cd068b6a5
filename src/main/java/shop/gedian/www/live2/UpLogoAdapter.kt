/*
 * Binds each Live.UserRankBean to a list row: the user's headpic is loaded into the circular image
 * and num is shown as text.
 */
package shop.gedian.www.live2

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import shop.gedian.www.R
import shop.gedian.www.zww.Live
import shop.gedian.www.zww.loadImage

/**
 * The layout passed in must contain views with ids civ and tvNumber, since convert looks both up
 * on every bind.
 */
class UpLogoAdapter internal constructor(layoutResId: Int) : BaseQuickAdapter<Live.UserRankBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: Live.UserRankBean) {
        var civ = helper.getView<CircleImageView>(R.id.civ)
        var tvNumber = helper.getView<TextView>(R.id.tvNumber)
        civ.loadImage(item.headpic)
        tvNumber.text = item.num
    }
}
