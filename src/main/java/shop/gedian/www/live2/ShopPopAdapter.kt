/*
 * Binds each goods row of the live room's goods popup and wires its buttons to the activity. For a
 * player the send buttons and the see section are hidden; otherwise they are shown and the
 * show-time label is hidden. Each bind asks the IM group for its introduceGoods data and marks the
 * row as introduced when the stored short id matches the item's. The introduce button keeps its
 * state in its own label and calls the activity to start or cancel the showing.
 */
package shop.gedian.www.live2

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.tencent.imsdk.TIMGroupManager
import shop.gedian.www.R
import shop.gedian.www.zww.Live
import shop.gedian.www.zww.LiveShopData
import shop.gedian.www.zww.buildImageUrl
import shop.gedian.www.zww.getCustomData
import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.onGetGroupCustomData

class ShopPopAdapter(
    private val activity: LiveActivity,
    layoutResId: Int
) : BaseQuickAdapter<Live.Goodslist,BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: Live.Goodslist) {
        loadImage(helper.getView(R.id.iv_shop_logo) as ImageView,item.pic)
        helper.setText(R.id.tvShopTitle,item.name).setText(R.id.tvShopPrice,"¥"+item.goodsdata.price)
        val tvSendToLive=helper.getView<TextView>(R.id.tvSendToLive)
        val tvSendToShow=helper.getView<TextView>(R.id.tvSendToShow)
        val tvShowTime=helper.getView<TextView>(R.id.tvShowTime)
        val llSee=helper.getView<LinearLayout>(R.id.ll_see)
        if (activity.liveType == LiveType.PLAYER) {
            tvSendToLive.visibility = View.GONE
            tvSendToShow.visibility = View.GONE
            llSee.visibility = View.GONE
        } else {
            tvSendToLive.visibility=View.VISIBLE
            tvSendToShow.visibility=View.VISIBLE
            tvShowTime.visibility=View.GONE
            llSee.visibility = View.VISIBLE
        }
        // Each bind reads the group's "introduceGoods" data; the callback updates this holder's
        // views later, when the reply arrives. Until then the row shows as not introduced.
        tvSendToShow.text="设为正在介绍"
        tvShowTime.visibility=View.GONE
        // Tagging the view with the item lets the late group callback find out which item this
        // recycled holder shows now.
        tvSendToShow.setTag(R.id.tvSendToShow, item)
        getCustomData(TIMGroupManager.getInstance(),activity.roomID,"introduceGoods",object :
            onGetGroupCustomData {
            override fun onSucc(data: String) {
                // Reference check: if the holder was rebound to another item before the reply
                // came, the stale reply is dropped rather than marking the wrong row.
                if (tvSendToShow.getTag(R.id.tvSendToShow) !== item) return
                 var liveShopData:LiveShopData ?=null
                try {
                    liveShopData= Gson().fromJson(data,LiveShopData::class.java)
                }catch (e:Exception){
                    // unreadable group data counts as no goods being introduced
                }
                // The item's short id is turned into text with toString before the comparison with
                // the stored string. Only a player sees the show-time label; the host side gets
                // only the cancel wording.
                if(liveShopData!=null && liveShopData.shortid==item.goodsdata.shortid.toString()){
                    if (activity.liveType==LiveType.PLAYER){
                        tvShowTime.visibility=View.VISIBLE
                    }
                    tvSendToShow.text="取消正在介绍"
                }else{
                    tvSendToShow.text="设为正在介绍"
                    tvShowTime.visibility=View.GONE
                }
            }

            override fun onError(msg: String) {

            }
        })
        tvSendToLive.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                activity.sendGroupMsg(item)
            }
        })
        tvSendToShow.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The label is the state. 设为正在介绍 means not introduced, so a click starts the
                // showing and flips the label at once, without waiting for a reply.
                if(tvSendToShow.text.toString()=="设为正在介绍"){
                    // Items of type 2 are sent as show type 3 and all others as 1; for example,
                    // type 2 gives 3 and type 0 gives 1.
                    activity.sendShowNow(
                        if(item.type==2)3 else 1, item.goodsdata.name,
                        item.goodsdata.shortid.toString(), buildImageUrl(item.goodsdata.pic
                    ),item.goodsdata.price,item.goodsdata._id)
                    tvSendToShow.text="取消正在介绍"
                }else{
                    // Any label other than the start text cancels, which includes the 取消正在介绍 text
                    // set above.
                    activity.cancleShowNow()
                    tvSendToShow.text="设为正在介绍"
                }
            }
        })

    }

}
