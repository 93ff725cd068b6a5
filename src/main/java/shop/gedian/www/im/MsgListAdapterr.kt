/*
 * Binds each MsgDataBean to an item_msg_list row: name, last message and time, avatar, unread
 * badge, group tag, mention text and pinned background. Each conditional view is set in both
 * branches, so a recycled row never keeps the previous item's visibility or background.
 */
package shop.gedian.www.im

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import shop.gedian.www.R
import shop.gedian.www.zww.loadImage

class MsgListAdapterr :
    BaseQuickAdapter<MsgDataBean, BaseViewHolder>(R.layout.item_msg_list) {
    override fun convert(holder: BaseViewHolder, item: MsgDataBean) {

        holder.setText(R.id.tvName, item.showName)
            .setText(R.id.tvSubContent, item.lastMsg)
            .setText(
                R.id.tvTimeStr,
                if (item.lastMsg == "暂无更多消息") "" else item.lastMsgTime
            )
        holder.getView<ImageView>(R.id.ditImage).loadImage(item.faceUrl)
        val tvCount = holder.getView<TextView>(R.id.tvCount)
        tvCount.text =
            if (1 <= item.unReadCount && 99 >= item.unReadCount) item.unReadCount.toString() else "···"
        tvCount.visibility = if (item.unReadCount > 0) View.VISIBLE else View.GONE
        // Only the final row hides its divider view1, for example position 4 when there are 5
        // items.
        if (holder.layoutPosition == data.size - 1) {
            holder.getView<View>(R.id.view1).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.view1).visibility = View.VISIBLE
        }
        val tvSupper = holder.getView<TextView>(R.id.tvSupper)
        if (item.groupGDType == -1) {
            tvSupper.visibility = View.GONE
        } else {
            tvSupper.visibility = View.VISIBLE
            // Any groupGDType other than -1, 0 or 1 gets the special-group label.
            tvSupper.text =
                if (item.groupGDType == 0) "官方群" else if (item.groupGDType == 1) "互销群" else "特殊群"
        }
        val mConversationAtMsg = holder.getView<TextView>(R.id.conversation_at_msg)
        if (item.atInfoText.isNullOrEmpty()){
            // INVISIBLE rather than GONE keeps the mention slot's space in the row.
            mConversationAtMsg.visibility = View.INVISIBLE
            mConversationAtMsg.text = ""
        }else{
            mConversationAtMsg.visibility = View.VISIBLE
            mConversationAtMsg.text = item.atInfoText
        }
        // Routes delete taps to the adapter's child-click listener, where the host gets the item
        // position.
        holder.addOnClickListener(R.id.tv_delete)
        // Pinned conversations use the item_selector14 background.
        if (item.isTop){
            holder.getView<LinearLayout>(R.id.llCOntent).setBackgroundResource(R.drawable.item_selector14)
        }else{
            holder.getView<LinearLayout>(R.id.llCOntent).setBackgroundResource(R.drawable.item_selector)
        }
    }
}
