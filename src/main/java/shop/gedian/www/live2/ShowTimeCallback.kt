/*
 * Opens the detail page of the goods item currently marked as introduced: it parses the group
 * custom data as LiveShopShowTimeData and passes its shopid to the activity, showing a toast on
 * error.
 */
package shop.gedian.www.live2

import com.google.gson.Gson
import shop.gedian.www.zww.LiveShopShowTimeData
import shop.gedian.www.zww.onGetGroupCustomData
import shop.gedian.www.zww.toast

class ShowTimeCallback(var listener:ShowTimeClickListener): onGetGroupCustomData {
    override fun onSucc(data: String) {
        val bean = Gson().fromJson(data, LiveShopShowTimeData::class.java)
        // Gson returns null for an empty string, which is the value used when nothing is being
        // introduced, so no page opens.
        if (bean != null) {
            listener.activity.toDPDetail(bean.shopid)
        }
    }

    override fun onError(msg: String) {
        toast(listener.activity, msg)
    }
}
