/*
 * Handles taps on rows of the live room's message list by branching on the row's msgType. Shop and
 * JLG rows carry JSON content that is parsed into Live.Goodslist to open a goods detail. Other
 * rows, when the current user is not a viewer, start a group-member lookup for the sender.
 * GroupMembersCallback then shows that sender in a popup and reaches the activity through this
 * listener.
 */
package shop.gedian.www.live2

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import shop.gedian.www.zww.Live
import shop.gedian.www.zww.LiveListBean
import shop.gedian.www.zww.MsgType
import shop.gedian.www.zww.WebViewPage

class ItemClickListener(var activity: LiveActivity): BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
        view: View?,
        position: Int
    ) {
        // A missing row, or a row without a msgType, ends the handler here.
        when((activity.adapter.getItem(position) as LiveListBean?)?.msgType ?:return){
            MsgType.Shop->{
                var gson = Gson()
                if (activity.adapter.getItem(position)as LiveListBean?==null){
                    return
                }
                var data =
                    gson.fromJson(activity.adapter.getItem(position)!!.content, Live.Goodslist::class.java)?:return
                // Goods of type 2 open the supply-store web page by _id, and every other type
                // opens the native shop detail by shortid.
                if (data.type==2){
                    val intent = Intent(activity, WebViewPage::class.java)
                    intent.putExtra("url","/pages/manage/supplyStoreGoodsDetail/supplyStoreGoodsDetail?id="+data.goodsdata._id)
                    activity.startActivity(intent)
                }else{
                    activity.toShopDetail(data.goodsdata.shortid,data.goodsdata.name)
                }


            }
            MsgType.JLG->{
                var gson = Gson()
                var data =
                    gson.fromJson(activity.adapter.getItem(position)?.content, Live.Goodslist::class.java)?:return
                activity.toJLGDetail(data.goodsdata.shortid,data.goodsdata.name)
            }
            MsgType.Other -> {
                var item=activity.adapter.getItem(position) as LiveListBean?
                if (activity.liveType!= LiveType.PLAYER &&(activity.adapter.getItem(position)as LiveListBean?)?.account!=null && !(item  as LiveListBean?)?.account.isNullOrEmpty() &&  item?.account != activity.mastInfo.account) {
                    // Only that one account is requested, and the first member in the result is
                    // the one the popup shows.
                    V2TIMManager.getGroupManager().getGroupMembersInfo(activity.roomID, arrayListOf(item?.account), GroupMembersCallback(this, item))
                }
            }
            else->{}
        }
    }

}
