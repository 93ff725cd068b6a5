/*
 * Applies a like or unlike result to one row of the fragment's bottomAdapter. On code 0 it flips
 * ispraise and moves praisenum by one. On code 1001 it shows a login prompt whose OK button is a
 * DoLikeLoginDialogClickListener. Other codes and failures change nothing on screen.
 */
package shop.gedian.www

import android.support.v7.app.AppCompatActivity
import com.kongzue.dialog.v3.MessageDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DoLikeCallback(val fragment: HomeContentFragment, private val ispraise: Int, private val adapterPosition: Int) : Callback<LikeBean> {

    override fun onFailure(call: Call<LikeBean>, t: Throwable) {
        t.printStackTrace()
    }

    override fun onResponse(call: Call<LikeBean>, response: Response<LikeBean>) {
        if (response.body()?.code == 0) {
            // ispraise holds the state before the tap, so 0 means the request was a like: the row
            // becomes liked and praisenum goes from, say, 4 to 5. Any other value counts as an
            // unlike, and 5 becomes 4.
            if (ispraise == 0) {
                fragment.bottomAdapter.data[adapterPosition].ispraise = 1
                fragment.bottomAdapter.data[adapterPosition].praisenum = fragment.bottomAdapter.data[adapterPosition].praisenum + 1
            } else {
                fragment.bottomAdapter.data[adapterPosition].ispraise = 0
                fragment.bottomAdapter.data[adapterPosition].praisenum = fragment.bottomAdapter.data[adapterPosition].praisenum - 1
            }

            fragment.bottomAdapter.notifyItemChanged(adapterPosition)
        } else if(response.body()?.code == 1001) {
            val messageDialog = MessageDialog.build((fragment.activity as AppCompatActivity))
            messageDialog.setMessage("您还未登陆，是否去登陆")
            messageDialog.setCancelButton("再看看")
            messageDialog.setOkButton("登陆")

            messageDialog.setOnOkButtonClickListener(DoLikeLoginDialogClickListener(messageDialog, this))

            messageDialog.show()
        }
    }

}
