/*
 * Handles the Retrofit reply to a leave or dissolve request. On a failure, an HTTP error or a
 * nonzero code, it closes the waiting TipDialog and shows a toast. On code 0 it waits one second
 * on the main thread, and then ExitGroupTimerConsumer closes the dialog and finishes the activity.
 * activity and dialog are public so that consumer can reach them.
 */
package shop.gedian.www.im.im2

import com.kongzue.dialog.v3.TipDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.toast

class ExitGroupCallback(val activity: IMGroupInfoActivity, val dialog: TipDialog) : Callback<BaseRe> {
    override fun onFailure(call: Call<BaseRe>, t: Throwable) {
        dialog.doDismiss()
        toast(activity, "请求失败")
    }

    override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
        if (response.isSuccessful) {
            val re = response.body()!!
            // Only code 0 counts as success; any other code shows errorMessage, or an empty toast
            // when that is null.
            if (re.code == 0) {
                Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(ExitGroupTimerConsumer(this))
            } else {
                toast(activity, re.errorMessage ?: "")
                dialog.doDismiss()
            }
        } else {
            dialog.doDismiss()
            toast(activity, "网络异常，请稍后再试")
        }
    }
}
