package shop.gedian.www.live2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import de.hdodenhof.circleimageview.CircleImageView
import shop.gedian.www.R
import shop.gedian.www.zww.InviteRankUser
import shop.gedian.www.zww.loadImage

class UserRankAdapter(layoutResId:Int) : BaseQuickAdapter<InviteRankUser, BaseViewHolder>(layoutResId){
    override fun convert(helper: BaseViewHolder?, item: InviteRankUser?) {
        helper?.getView<CircleImageView>(R.id.civ_logo)?.let {
            loadImage(it,item?.headpic)
        }
       // The rank is position + 1, so the first row shows 1. The ID shows the last six characters
       // of account, e.g. "1234567890" gives "567890". An account shorter than six characters
       // is shown whole.
       helper?.setText(R.id.tvName,item?.username)?.setText(R.id.tvLever,(helper.position+1).toString())
           ?.setText(R.id.tvID,"ID:"+item?.account?.takeLast(6))
               ?.setText(R.id.tvNumber,item?.num.toString())
    }
}
