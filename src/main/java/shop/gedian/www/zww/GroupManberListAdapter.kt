/*
 * Binds the grid of group members. Items whose _id is "+" or "-" are markers drawn as add and
 * remove buttons, and any other item shows the member's avatar and name. Each branch sets the
 * visibility of all four views, so a recycled cell never mixes modes. Taps on the buttons go to
 * the adapter's item-child click listener, not its item click listener.
 */
package shop.gedian.www.zww

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.shehuan.niv.NiceImageView

import shop.gedian.www.R

class GroupManberListAdapter : BaseQuickAdapter<GroupData.DataX,BaseViewHolder>(R.layout.groupmaner){
    override fun convert(helper: BaseViewHolder, item: GroupData.DataX) {
        item.let {
            // A "+" item shows only the add icon; the avatar and name stay hidden and are not
            // loaded.
            if (it._id == "+"){
                helper.let {
                    it.getView<NiceImageView>(R.id.nice_face).visibility= View.GONE
                    it.getView<TextView>(R.id.name).visibility= View.GONE
                    it.getView<ImageView>(R.id.add).visibility= View.VISIBLE
                    it.getView<ImageView>(R.id.del).visibility= View.GONE
                }
            }else
            if (it._id == "-"){
                helper.let {
                    it.getView<NiceImageView>(R.id.nice_face).visibility= View.GONE
                    it.getView<TextView>(R.id.name).visibility= View.GONE
                    it.getView<ImageView>(R.id.add).visibility= View.GONE
                    it.getView<ImageView>(R.id.del).visibility= View.VISIBLE
                }
            }
            else{
                helper.let {
                    it.getView<NiceImageView>(R.id.nice_face).visibility= View.VISIBLE
                    it.getView<TextView>(R.id.name).visibility= View.VISIBLE
                    it.getView<ImageView>(R.id.add).visibility= View.GONE
                    it.getView<ImageView>(R.id.del).visibility= View.GONE
                    loadImage(it.getView<ImageView>(R.id.nice_face),item.headpic)
                    it.setText(R.id.name,item.username)
                }

            }
            // Registered on every row, including member rows where both icons are gone, so these
            // clicks can only come from the marker rows.
            helper.addOnClickListener(R.id.add)
            helper.addOnClickListener(R.id.del)

        }

    }

}
