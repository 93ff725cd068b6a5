/*
 * Parses the room group's custom "introduceGoods" data as LiveShopData and opens a detail screen
 * chosen by its type. Type 2 opens the JLG detail. Type 3 opens a supply-store goods web page, and
 * a viewer first calls sendBuyTips. Any other type opens the shop detail.
 */
package shop.gedian.www.live2

import android.content.Intent
import com.google.gson.Gson
import shop.gedian.www.zww.LiveShopData
import shop.gedian.www.zww.WebViewPage
import shop.gedian.www.zww.onGetGroupCustomData
import shop.gedian.www.zww.toast

class IntroduceGoodsCallback(var listener:IntroduceGoodsClickListener): onGetGroupCustomData {
    override fun onSucc(data: String) {
        val gson = Gson()
        val bean1 = gson.fromJson(
            data,
            LiveShopData::class.java
        )
        if (bean1!=null){
            if (bean1.type == 2){
                // shortid must hold an integer string, because toInt() throws a
                // NumberFormatException on anything else.
                listener.activity.toJLGDetail(bean1.shortid.toInt(),bean1.name)
            }else if (bean1.type == 3){
                // Only a viewer (LiveType.PLAYER) calls sendBuyTips, and it happens before the
                // page opens.
                if (listener.activity.liveType == LiveType.PLAYER) {
                    listener.activity.sendBuyTips(bean1.name)
                }
                val intent = Intent(listener.activity, WebViewPage::class.java)
                intent.putExtra("url",
                    "/pages/manage/supplyStoreGoodsDetail/supplyStoreGoodsDetail?id="+bean1._id)
                listener.activity.startActivity(intent)
            }else{
                listener.activity.toShopDetail(bean1.shortid.toInt(),bean1.name)
            }
        }
    }

    /**
     * Failures of the custom-data fetch are shown to the user as a toast.
     */
    override fun onError(msg: String) {
        toast(listener.activity,msg)
    }
}
