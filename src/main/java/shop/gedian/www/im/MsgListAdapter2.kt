/*
 * Binds each Home2Data item to a row of the item_msg_list layout. Each row shows a title, a
 * subtitle (falling back to "暂无新消息" when null), a time, an image and an unread-count badge.
 */
package shop.gedian.www.im

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import shop.gedian.www.R
import shop.gedian.www.zww.Home2Data
import shop.gedian.www.zww.loadImage

class MsgListAdapter2 : BaseQuickAdapter<Home2Data, BaseViewHolder>(R.layout.item_msg_list) {

    override fun convert(helper: BaseViewHolder, item: Home2Data) {
        helper.setText(R.id.tvName, item.title)
                .setText(R.id.tvSubContent, item.subTitle?: "暂无新消息")
                .setText(R.id.tvTimeStr, item.time?: "")
        helper.getView<ImageView>(R.id.ditImage).loadImage(item.picUrl)
        helper.getView<TextView>(R.id.tvCount).run {
            // Counts from 1 to 99 show as the number, and larger counts such as 120 show as three
            // dots. A count of 0 or less is hidden by the next line, so the dots appear only above
            // 99.
            text = if (1 <= item.count && 99 >= item.count) "${item.count}" else "···"
            visibility = if (item.count > 0) View.VISIBLE else View.GONE
        }
    }

}
