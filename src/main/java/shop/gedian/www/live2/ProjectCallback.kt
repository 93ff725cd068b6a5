/*
 * Reads the room group's custom "introduceGoods" data as LiveShopData. When its type is 4, it
 * opens the project detail web page with shortid as the id. Other types are ignored, and fetch
 * errors appear as a toast.
 */
package shop.gedian.www.live2

import android.content.Intent
import com.google.gson.Gson
import shop.gedian.www.zww.LiveShopData
import shop.gedian.www.zww.WebViewPage
import shop.gedian.www.zww.onGetGroupCustomData
import shop.gedian.www.zww.toast

class ProjectCallback(var listener: ProjectClickListener) : onGetGroupCustomData {
    override fun onSucc(data: String) {
        val gson = Gson()
        val bean1 = gson.fromJson(
                data,
                LiveShopData::class.java
        )
        if (bean1 != null) {
            if (bean1.type == 4){
                val intent = Intent(listener.activity, WebViewPage::class.java)
                // shortid goes into the URL as it is, with no integer conversion.
                intent.putExtra("url",
                        "/pages/union/projectDetail/projectDetail?id="+bean1.shortid)
                listener.activity.startActivity(intent)
            }
        }
    }

    override fun onError(msg: String) {
        toast(listener.activity, msg)
    }
}
