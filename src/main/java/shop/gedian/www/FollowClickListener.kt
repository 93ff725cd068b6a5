/*
 * Sends a follow toggle for one shop when its button is tapped. The reply goes to FollowCallback,
 * which reads this listener's ab and outer.
 */
package shop.gedian.www

import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.zww.getHeads

class FollowClickListener(val outer: BottomLikeAdapter, private val item: MyLikeDataX, val ab: TextView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The same request goes out whatever the label says. The shop id is JSON-encoded inside
        // requestData.
        val jsonMap = mapOf("requestSystem" to "", "requestUri" to "/vshopapi/addShopFoucson", "requestData" to Gson().toJson(mapOf("id" to item.shopid)))
        val call = XzRetrofitClient.zsGetRequestClient().doLike(getHeads(), jsonMap)
        call.enqueue(FollowCallback(this))
    }

}
