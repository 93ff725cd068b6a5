/*
 * Binds each DP.My row by showing its shopname and registering the fxs, ghs and kh views as
 * child-click targets, which AddGroupPersonActivity's listener then handles by view id.
 */
package shop.gedian.www.im

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import shop.gedian.www.R
import shop.gedian.www.zww.DP

class AddGroupPersonAdapter(layoutResId: Int) :
    BaseQuickAdapter<DP.My, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: DP.My) {
        helper.setText(R.id.tvtitle, item.shopname)
        helper.addOnClickListener(R.id.fxs)
        helper.addOnClickListener(R.id.ghs)
        helper.addOnClickListener(R.id.kh)
    }
}
