/*
 * Reports the result of the recommend request made by InitPopActionsRecommendListener as toasts.
 * Network failures, HTTP errors and non-zero body codes each show a failure message.
 */
package shop.gedian.www.im

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.toast

class InitPopActionsRecommendCallback(private val outer:InitPopActionsRecommendListener): Callback<BaseRe> {
    override fun onFailure(call: Call<BaseRe>, t: Throwable) {
        toast(outer.activity,"操作失败，网络异常")
    }

    override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
        // Success needs both an HTTP 2xx status and body code 0. A null body fails this check and
        // shows the server's errorMessage if present, otherwise a generic failure.
        if (response.isSuccessful&&response.body()?.code==0){
            toast(outer.activity,"推荐成功")
        }else{
            toast(outer.activity,response.body()?.errorMessage?:"操作失败")
        }
    }
}
