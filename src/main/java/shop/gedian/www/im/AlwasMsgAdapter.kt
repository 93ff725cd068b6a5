/*
 * Binds each string in the adapter's list to one row, showing it in the text view tvvvvvv of the
 * supplied layout.
 */
package shop.gedian.www.im

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import shop.gedian.www.R

class AlwasMsgAdapter(layoutResId: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tvvvvvv, item)
    }

}
