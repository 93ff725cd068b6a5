/*
 * Handles the Retrofit reply for AlwasBean data on behalf of a ChatActivity. A successful reply
 * whose body has code 0 opens a bottom sheet filled by AlwasMsgDialogListener. Any other reply, or
 * a transport failure, only shows a toast.
 */
package shop.gedian.www.im

import me.shaohui.bottomdialog.BottomDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.R
import shop.gedian.www.zww.AlwasBean
import shop.gedian.www.zww.toast

class AlwasMsgCallback(val activity: ChatActivity) :
    Callback<AlwasBean> {
    override fun onResponse(call: Call<AlwasBean>, response: Response<AlwasBean>) {
        if (!(response.isSuccessful && response.body()?.code == 0)) {
            toast(activity, "常用语获取异常,网络异常")
            return
        }
        val dialog = BottomDialog.create(activity.supportFragmentManager)
        // The listener receives this callback so it can reach the activity, and the raw response
        // so it can fill its list.
        dialog.setViewListener(AlwasMsgDialogListener(dialog, this, response))
            .setLayoutRes(R.layout.dialog_bottom_msg)
            .setDimAmount(0f)
            .setTag("showAlwasMsg")
            .show()
    }

    override fun onFailure(call: Call<AlwasBean>, t: Throwable) {
        toast(activity, "常用语获取异常," + t)
    }
}
