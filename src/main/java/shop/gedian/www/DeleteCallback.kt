/*
 * Handles the server reply to deleting a post. Success removes the row at the listener's stored
 * position. Code 1001 offers a login prompt, and any other reply shows a toast.
 */
package shop.gedian.www

import android.support.v7.app.AppCompatActivity
import com.kongzue.dialog.v3.MessageDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.zww.toast

class DeleteCallback(val outer:DeleteDynDialogClickListener) : Callback<LikeBean> {
    override fun onFailure(call: Call<LikeBean>, t: Throwable) {
        t.printStackTrace()
    }

    override fun onResponse(call: Call<LikeBean>, response: Response<LikeBean>) {
        // A null body matches neither code and falls through to the default toast.
        if (response.body()?.code == 0) {
                // The row leaves the backing list before the notify call, so the adapter's count
                // already matches when the removal animates.
                outer.fragment.bottomAdapter.data.removeAt(outer.position)
                outer.fragment.bottomAdapter.notifyItemRemoved(outer.position)
            } else if (response.body()?.code == 1001) {
                val builder = MessageDialog.build(outer.fragment.activity as AppCompatActivity)
                builder.setMessage("您还未登陆，是否去登陆")
                builder.setCancelButton("再看看")
                builder.setOkButton("登陆")
                builder.setOnOkButtonClickListener(DeleteLoginClickListener(builder, this))
                builder.show()
            } else {
                toast(outer.fragment, response.body()?.errorMessage?:"操作失败")
            }
    }

}
