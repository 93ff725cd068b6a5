/*
 * Fills the fragment's bottomLikeAdapter with a page of followed shops for LoadDataCallback. A
 * refresh replaces the rows and ends smat's refresh, while a load-more appends a non-empty page or
 * marks the end of the data. The list is made visible only when the reply carries data.
 */
package shop.gedian.www

import android.view.View
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.zww.log

/**
 * 加载我关注的数据回调
 */
class LoadDataLikeCallback(private var callback: LoadDataCallback) : Callback<MyLikeBaseBean> {

    /**
     * Failure prints the trace and finishes the refresh or load-more indicator.
     */
    override fun onFailure(call: Call<MyLikeBaseBean>, t: Throwable) {
        t.printStackTrace()
        if (callback.isRefresh) {
            callback.smat?.finishRefresh()
        } else {
            callback.fragment.smartRefesh.finishLoadMore()
        }
    }

    /**
     * A null body or null data returns without touching the list or the indicators.
     */
    override fun onResponse(call: Call<MyLikeBaseBean>, response: Response<MyLikeBaseBean>) {
        if (response.body() != null) {
            if (response.body()?.data != null) {

                if (callback.isRefresh) {
                    callback.fragment.bottomLikeAdapter.setNewData(response.body()?.data?.data)
                    callback.smat?.finishRefresh()
                } else {
                    // An empty or null page counts as the last one; for example, a load-more that
                    // returns 0 shops calls finishLoadMoreWithNoMoreData.
                    if (response.body()?.data?.data != null
                            && response.body()?.data?.data!!.size > 0) {
                        callback.fragment.bottomLikeAdapter.addData(response.body()?.data?.data!!)
                        callback.fragment.smartRefesh.finishLoadMore()
                    } else {
                        callback.fragment.smartRefesh.finishLoadMoreWithNoMoreData()
                    }

                    log("=======关闭")
                }

                // Visibility is set after the adapter update, for both refresh and load-more.
                callback.fragment.rvBottom.visibility = View.VISIBLE
            }
        }
    }


}
