/*
 * Binds GroupData.DataX rows, drawing rows whose _id is "+" or "-" with fixed add or remove
 * drawables and all other rows with a loaded avatar and username. The name view is hidden only for
 * a "+" row at adapter position 0. Elsewhere it stays visible, with empty text on the two icon
 * rows.
 */
package shop.gedian.www.zww

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.shehuan.niv.NiceImageView

import shop.gedian.www.R

class GroupManberListAdapter4 : BaseQuickAdapter<GroupData.DataX, BaseViewHolder>(R.layout.groupmaner4) {
    override fun convert(helper: BaseViewHolder, item: GroupData.DataX) {

        if (item._id=="+"){
            helper.getView<NiceImageView>(R.id.nice_face).setImageResource(R.drawable.add)
            // At position 0 the "+" row drops its name view. At any later position it keeps an
            // empty one.
            if (helper.adapterPosition==0){
                helper.getView<TextView>(R.id.name).visibility=View.GONE
            }else{
                helper.getView<TextView>(R.id.name).visibility=View.VISIBLE
                helper.getView<TextView>(R.id.name).text=""
            }
        }else if (item._id=="-"){
            helper.getView<NiceImageView>(R.id.nice_face).setImageResource(R.drawable.jjjjj)
            helper.getView<TextView>(R.id.name).visibility=View.VISIBLE
            helper.getView<TextView>(R.id.name).text = ""
        }
        else{
            // Every branch sets the name's visibility and text, so a reused holder does not keep
            // an earlier row's name.
            loadImage(imageView = helper.getView(R.id.nice_face), url = item.headpic)
            helper.getView<TextView>(R.id.name).visibility=View.VISIBLE
            helper.setText(R.id.name, item.username)
        }

    }
}
