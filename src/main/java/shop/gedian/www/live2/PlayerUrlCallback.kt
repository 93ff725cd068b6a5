/*
 * Handles the reply to the room goods request that ShopListClickListener starts. A successful
 * reply with code 0 fills the activity's goods and project lists, and missing fields become empty
 * lists. An HTTP error, a non-zero code or a network failure shows a toast. showPop runs on every
 * path, so the popup opens even when loading fails.
 */
package shop.gedian.www.live2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.zww.Live
import shop.gedian.www.zww.toast

class PlayerUrlCallback(var listener: ShopListClickListener): Callback<Live.Bean> {
    override fun onResponse(call: Call<Live.Bean>, response: Response<Live.Bean>) {
        if (response.isSuccessful && response?.body()?.code==0) {
            listener.activity.setGoodsShopList(response.body()?.data?.goodslist?: arrayListOf())
            listener.activity.setProjectList(response.body()?.data?.projectList?: arrayListOf())
            listener.activity.showPop()
        }else {
            // When the HTTP call fails, body() is null and the message ends in "null".
            toast(listener.activity,"数据处理失败，${response?.body()?.errorMessage}")
            listener.activity.showPop()
        }
    }

    override fun onFailure(call: Call<Live.Bean>, t: Throwable) {
        t.printStackTrace()
        toast(listener.activity,"数据处理失败，${t.toString()}")
        listener.activity.showPop()
    }
}
