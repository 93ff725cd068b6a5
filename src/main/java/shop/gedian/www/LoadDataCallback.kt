/*
 * Loads the followed feed in two stages, for both refresh and load-more. The first reply's data
 * count decides whether the list shows dynamics (bottomAdapter, filled by LoadDataDynamicCallback)
 * or followed shops (bottomLikeAdapter, filled by LoadDataLikeCallback), and a second request then
 * fetches that page. The callback passes itself on, so the next stage reads isRefresh and smat
 * from it, and both stages share fragment.page. If the first stage fails or gets no body, the
 * indicator is finished as failed.
 */
package shop.gedian.www

import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.zww.getHeads

class LoadDataCallback(val fragment: HomeContentFragment,
                       val isRefresh: Boolean,
                       val smat: SmartRefreshLayout?) : Callback<LikedBean> {

    override fun onFailure(call: Call<LikedBean>, t: Throwable) {
        t.printStackTrace()
        finishLoading()
    }

    /**
     * A refresh is ended on smat, which may be null, while a load-more is ended on the fragment's
     * own smartRefesh layout. Passing false marks the load as failed.
     */
    private fun finishLoading() {
        if (isRefresh) smat?.finishRefresh(false) else fragment.smartRefesh.finishLoadMore(false)
    }

    override fun onResponse(call: Call<LikedBean>, response: Response<LikedBean>) {
        val body = response.body()
        if (body != null) {

            // A positive data value selects the dynamic list; zero or a negative value selects the
            // shop list.
            if (body.data > 0) {
                // The adapter is swapped before the second request so that its callback fills the
                // list that is on screen.
                fragment.rvBottom.adapter = fragment.bottomAdapter

                // A refresh resets the page to 1, and a load-more advances it, so after pages 1
                // and 2 the next load asks for page 3. The page changes before the request is
                // sent.
                if (isRefresh) {
                    fragment.page = 1
                } else {
                    fragment.page++
                }

                XzRetrofitClient.zsGetRequestClient()
                        .getHomeData3(getHeads(), mapOf(
                                "requestSystem" to "",
                                "requestUri" to "/projectapi/getDynamicList",
                                "requestData" to Gson().toJson(mapOf(
                                        "gettype" to "focus",
                                        "page" to fragment.page,
                                        "size" to 20
                                ))))
                        .enqueue(LoadDataDynamicCallback(this))
            } else {
                fragment.rvBottom.adapter = fragment.bottomLikeAdapter

                // Both branches share fragment.page, so the counter carries over when the choice
                // of list changes between loads.
                if (isRefresh) {
                    fragment.page = 1
                } else {
                    fragment.page++
                }

                XzRetrofitClient.zsGetRequestClient()
                        .getHomeData4(getHeads(), mapOf(
                                "requestSystem" to "",
                                "requestUri" to "/projectapi/getFocusShops",
                                "requestData" to Gson().toJson(mapOf(
                                        "gettype" to "focus",
                                        "page" to fragment.page,
                                        "size" to 20
                                ))))
                        .enqueue(LoadDataLikeCallback(this))
            }

        } else {
            finishLoading()
        }
    }

}
