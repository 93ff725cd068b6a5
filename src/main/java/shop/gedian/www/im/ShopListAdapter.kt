/*
 * Fills an item_shop_list row for each IMUser.Shop with its name and logo image; it has no click
 * handling or state of its own.
 */
package shop.gedian.www.im

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.shehuan.niv.NiceImageView
import shop.gedian.www.R
import shop.gedian.www.zww.IMUser
import shop.gedian.www.zww.loadImage

class ShopListAdapter : BaseQuickAdapter<IMUser.Shop, BaseViewHolder>(R.layout.item_shop_list) {

    override fun convert(holder: BaseViewHolder, item: IMUser.Shop) {
        holder.setText(R.id.tvdpppp,item.name)
        holder.getView<NiceImageView>(R.id.civ).loadImage(item.logo)
    }
}
