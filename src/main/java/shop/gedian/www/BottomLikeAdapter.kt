/*
 * Binds one followed-shop row: name, fan count, an optional title and a follow toggle. Each bind
 * attaches fresh listeners carrying this row's item, one to open the shop and one to follow or
 * unfollow it.
 */
package shop.gedian.www

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BottomLikeAdapter(val fragment: HomeContentFragment, value: Int) : BaseQuickAdapter<MyLikeDataX, BaseViewHolder>(value) {

    override fun convert(helper: BaseViewHolder, item: MyLikeDataX) {
        helper.setText(R.id.tvTContent, item.shopname)
                .setText(R.id.tvTContent2, "${item.num}粉丝")
                .setText(R.id.tvTContent4,  if(item.isfocus == null || item.isfocus == 0) "关注" else "已关注")
        var tv = helper.getView<TextView>(R.id.tvTContent3)
        // Visibility is set in both branches because rows are recycled and may still be hidden
        // from an earlier bind.
        if(item.title.isNullOrEmpty()){
            tv.visibility = View.GONE
        } else {
            tv.visibility = View.VISIBLE
            tv.text = item.title
        }
        val rl = helper.getView<RelativeLayout>(R.id.contentview)
        rl.setOnClickListener(ShopClickListener(this, item))

        val ab = helper.getView<TextView>(R.id.tvTContent4)
        // The button itself is passed in so FollowCallback can flip this row's label after the
        // request.
        ab.setOnClickListener(FollowClickListener(this, item, ab))
    }

}
