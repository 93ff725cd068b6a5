/*
 * On click, requests the room's data for activity.roomID through getPlayerUrl and asynchronously
 * opens the popup with showPopDp. All four outcomes end in showPopDp: success, a nonzero code, an
 * HTTP error or a network failure. Only the code 0 path replaces activity.showTimeShopData, so
 * after a failure the popup shows whatever list was already stored.
 */
package shop.gedian.www.live2

import android.view.View
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.zww.Live
import shop.gedian.www.zww.LiveShopShowTimeData
import shop.gedian.www.zww.getPlayerUrl
import shop.gedian.www.zww.toast

class DpListClickListener(val activity: LiveActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        getPlayerUrl(activity.roomID)
            .enqueue(object : Callback<Live.Bean> {
                override fun onFailure(call: Call<Live.Bean>, t: Throwable) {
                    t.printStackTrace()
                    activity.toast("数据处理失败，$t")
                    activity.showPopDp()
                }

                override fun onResponse(call: Call<Live.Bean>, response: Response<Live.Bean>) {
                    if (response.isSuccessful) {
                        if (response.body()?.code == 0) {
                            // A null body, data or introshops falls back to an empty list, so the
                            // popup then shows no entries rather than earlier ones.
                            activity.showTimeShopData = response.body()?.data?.introshops ?: arrayListOf<LiveShopShowTimeData>()
                            activity.showPopDp()
                        } else {
                            activity.toast("数据处理失败，${response.body()?.errorMessage}")
                            activity.showPopDp()
                        }
                    } else {
                        activity.toast("数据处理失败，${response.body()?.errorMessage}")
                        activity.showPopDp()
                    }
                }

            })
    }
}
