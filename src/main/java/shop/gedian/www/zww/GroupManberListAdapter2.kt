/*
 * Binds each Gr.DataX row of the list to one of three looks: rows whose _id is "+" or "-" show
 * only one of two image views, and every other row shows its avatar and username. Each branch sets
 * the visibility of all four views, because a reused holder may still carry the state of a row of
 * another kind.
 */
package shop.gedian.www.zww

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.shehuan.niv.NiceImageView

import shop.gedian.www.R

class GroupManberListAdapter2 : BaseQuickAdapter<Gr.DataX, BaseViewHolder>(R.layout.groupmaner2) {
    override fun convert(helper: BaseViewHolder, item: Gr.DataX) {
        var nice_face = helper.getView<NiceImageView>(R.id.nice_face)
        var name = helper.getView<TextView>(R.id.name)
        var jia = helper.getView<ImageView>(R.id.aaa)
        var jian = helper.getView<ImageView>(R.id.bbb)



        // "+" and "-" are compared as exact strings against _id, so a real member id equal to
        // either would be drawn as an icon row.
        if (item._id == "+") {
            jia.visibility =View.VISIBLE

            jian.visibility =View.GONE
            name.visibility = View.GONE
            nice_face.visibility = View.GONE
        } else if (item._id == "-") {
            jia.visibility =View.GONE
            jian.visibility =View.VISIBLE
            name.visibility = View.GONE
            nice_face.visibility = View.GONE

        } else {
            loadImage(imageView = nice_face, url = item.headpic)
            name.setText(item.username)

            jia.visibility =View.GONE
            jian.visibility =View.GONE
            name.visibility = View.VISIBLE
            nice_face.visibility = View.VISIBLE

        }
    }
}
