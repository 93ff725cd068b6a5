/*
 * Binds My items to rows that show a checkbox, a logo and a shop name. Each item's isChecked flag
 * is kept in step with its checkbox, so getCheckedBean can find the selection even after rows are
 * recycled. Tapping the row toggles its checkbox through ShopItemClickListener.
 */
package shop.gedian.www.im

import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.shehuan.niv.NiceImageView

import shop.gedian.www.R
import shop.gedian.www.zww.My
import shop.gedian.www.zww.loadImage

class ShopAdapter(layoutResId: Int) :
    BaseQuickAdapter<My, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: My?) {
        val cb = helper?.getView<CheckBox>(R.id.cb2)
        helper?.setOnClickListener(
            R.id.rl,
            ShopItemClickListener(cb)
        )
        // The previous listener is cleared first; otherwise restoring a recycled row's state would
        // fire it and write into the item bound before.
        cb?.setOnCheckedChangeListener(null)
        cb?.isChecked = item?.isChecked == true
        cb?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                getData()[helper!!.position].isChecked = isChecked
            }
        })
        helper?.getView<NiceImageView>(R.id.niceview)?.run {
            loadImage(this as ImageView, item?.shoplogo)
        }
        helper?.setText(R.id.tvContent, item?.shopname)
    }

    /**
     * Returns the first checked item in list order, or null when none is checked. Earlier checked
     * items win over later ones.
     */
    fun getCheckedBean(): My? {
        for (my in getData()) {
            if (my.isChecked) {
                return my
            }
        }
        return null
    }
}
