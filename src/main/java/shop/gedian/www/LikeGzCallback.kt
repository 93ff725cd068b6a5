/*
 * Applies a follow or unfollow result to the row at position. Code 0 toggles isfocus and redraws
 * the row. Code 1001 offers a login through LikeGzLoginDialogClickListener. Other codes show the
 * server's errorMessage or a fixed fallback, and failures only print the trace.
 */
package shop.gedian.www

import android.support.v7.app.AppCompatActivity
import com.kongzue.dialog.v3.MessageDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.zww.toast

class LikeGzCallback(val fragment: HomeContentFragment, private val position: Int) : Callback<LikeBean> {

    override fun onFailure(call: Call<LikeBean>, t: Throwable) {
        t.printStackTrace()
    }

    override fun onResponse(call: Call<LikeBean>, response: Response<LikeBean>) {
        if (response.body()?.code == 0) {
            // The new state is worked out from the local value, not from the reply: any nonzero
            // isfocus becomes 0, and 0 becomes 1.
            fragment.bottomAdapter.data[position].isfocus =
                    if (fragment.bottomAdapter.data[position].isfocus != 0) 0 else 1

            fragment.bottomAdapter.notifyItemChanged(position)
        } else if(response.body()?.code == 1001) {
            // Returns without a prompt when the fragment is not attached to an AppCompatActivity.
            val activity = fragment.activity as? AppCompatActivity ?: return
            val messageDialog = MessageDialog.build(activity)
            messageDialog.setMessage("您还未登陆，是否去登陆")
            messageDialog.setCancelButton("再看看")
            messageDialog.setOkButton("登陆")

            messageDialog.setOnOkButtonClickListener(LikeGzLoginDialogClickListener(messageDialog, this))

            messageDialog.show()
        } else {
            toast(fragment, response.body()?.errorMessage ?: "操作失败")
        }
    }

}
