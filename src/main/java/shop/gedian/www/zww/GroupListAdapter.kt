/*
 * Binds each Group2.Data row of the group list: name, latest message text and time, picture, a
 * type label and a divider. Every view is written on each bind, so a recycled row never keeps its
 * previous item's values.
 */
package shop.gedian.www.zww

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import shop.gedian.www.R

class GroupListAdapter : BaseQuickAdapter<Group2.Data,BaseViewHolder>(R.layout.item_grouplist){
    override fun convert(helper: BaseViewHolder, item: Group2.Data) {
        item.let {
            helper
                .setText(R.id.tvName,it.name)
                .setText(R.id.tvSubContent,
                try {
                    it.lastmsg.content
                }catch (e:Exception){
                    "暂无更多消息"
                })
                .setText(R.id.tvTimeStr,
                try {
                    it.lastmsg.time
                }catch (e:Exception){
                    ""
                })

            loadImage(helper.getView<ImageView>(R.id.ditImage),it.pic)

            helper.getView<TextView>(R.id.tvtype).let {
                // Types 1 and 3 get a visible label; any other type hides it, so a recycled row
                // drops an old label.
                when (item.type) {
                    1 -> {
                        it.visibility = View.VISIBLE
                        it.text = "官方群"
                    }
                    3 -> {
                        it.visibility = View.VISIBLE
                        it.text = "互销群"
                    }
                    else -> {
                        it.visibility = View.GONE
                    }
                }
            }
            // The divider is hidden only on the last row; with 3 items, position 2 hides it.
            helper.getView<View>(R.id.viewL).visibility=if(helper.position!=data.size-1)View.VISIBLE else View.GONE


        }
    }
}
