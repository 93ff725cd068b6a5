/*
 * Lists user search results with an action button that either adds a friend or opens a chat,
 * passing both to the AddFriendActivityListener given in the constructor. A status of 0 marks a
 * non-friend and decides both the button label and what a click does.
 */
package shop.gedian.www.im

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import shop.gedian.www.R
import shop.gedian.www.zww.AddFriendActivityListener
import shop.gedian.www.zww.Data3
import shop.gedian.www.zww.loadImage

class UserListAdapter(val listener: AddFriendActivityListener) :
    BaseQuickAdapter<Data3, BaseViewHolder>(R.layout.item_user_list) {

    override fun convert(helper: BaseViewHolder?, item: Data3?) {
        // The click lambda captures this item, so it is set again on each bind; sendMsg gets
        // friendname, or username when it is null.
        helper?.getView<TextView>(R.id.tvSubmit)?.setOnClickListener {
            if (item?.status == 0) {
                //未是好友，需要添加好友
                listener.addFriend(item.id, item.isauth)
            } else {
                //是好友，直接发消息
                listener.sendMsg(item!!.account, item.friendname ?: item.username)
            }
        }
        helper!!.getView<ImageView>(R.id.iv_user).loadImage(item?.headpic)
        helper.getView<TextView>(R.id.tvName).text = item?.username
        helper.getView<TextView>(R.id.userAccount).text = "账号：${item?.account}"
        // A null or empty shop name shows "暂无".
        helper.getView<TextView>(R.id.tv_dp).text = "店铺：${if (item?.shopname.isNullOrEmpty()) "暂无" else item?.shopname}"
        helper.getView<TextView>(R.id.tvSubmit).text = if (item?.status == 0) "添加好友" else "发送消息"
    }

}
