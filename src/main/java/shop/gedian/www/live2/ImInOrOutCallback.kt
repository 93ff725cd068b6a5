/*
 * Retrofit callback for the room enter or leave request: it logs a fixed message whenever a
 * response arrives and does nothing on failure.
 */
package shop.gedian.www.live2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.log

/**
 * 进入房间接口回调
 */
class ImInOrOutCallback : Callback<BaseRe> {
    override fun onFailure(call: Call<BaseRe>, t: Throwable) {
    }

    override fun onResponse(
        call: Call<BaseRe>,
        response: Response<BaseRe>
    ) {
        log("进入房间成功")
    }
}
