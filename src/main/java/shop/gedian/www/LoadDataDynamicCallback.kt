/*
 * Fills the fragment's bottomAdapter with a page of dynamics for LoadDataCallback. A refresh
 * replaces the rows and ends smat's refresh. A load-more either appends rows or marks that there
 * is no more data. It reads isRefresh, smat and the fragment from the LoadDataCallback that
 * created it.
 */
package shop.gedian.www

import android.view.View
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.zww.toast

class LoadDataDynamicCallback(private var callback: LoadDataCallback) : Callback<BottomBaseDataBean> {

    override fun onFailure(call: Call<BottomBaseDataBean>, t: Throwable) {
        t.printStackTrace()
        // A failure shows a toast and does not touch the list.
        toast(callback.fragment, "数据异常")
    }

    override fun onResponse(call: Call<BottomBaseDataBean>, response: Response<BottomBaseDataBean>) {
        // A null body or null data leaves the list untouched and only finishes the indicators.
        if (response.body()?.data == null) {
            if (callback.isRefresh) callback.smat?.finishRefresh() else callback.fragment.smartRefesh.finishLoadMore()
        }
        if (response.body() != null) {
            if (response.body()?.data != null) {

                callback.fragment.rvBottom.visibility = View.VISIBLE
                if (callback.isRefresh) {
                    // A refresh passes the inner list to setNewData without the empty-page check
                    // that load-more makes below.
                    callback.fragment.bottomAdapter.setNewData(response.body()?.data?.data)
                    callback.smat?.finishRefresh()
                } else {
                    // Load-more appends only a non-empty page. An empty or null page ends paging
                    // through finishLoadMoreWithNoMoreData.
                    if (response.body()?.data?.data != null
                            && response.body()?.data?.data!!.size > 0) {
                        callback.fragment.bottomAdapter.addData(response.body()?.data?.data!!)
                        callback.fragment.smartRefesh.finishLoadMore()
                    } else {
                        callback.fragment.smartRefesh.finishLoadMoreWithNoMoreData()
                    }
                }
            }
        }
    }


}
