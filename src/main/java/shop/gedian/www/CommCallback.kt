/*
 * Handles the server's reply to a posted comment. Code 0 closes the comment sheet and appends the
 * returned comment to the item. Code 1001 asks the user to log in through a MessageDialog whose OK
 * button is a CommLoginDialogClickListener. Any other code shows a toast, and a network failure
 * only prints the trace, so the sheet stays open.
 */
package shop.gedian.www

import android.support.v7.app.AppCompatActivity
import com.kongzue.dialog.v3.MessageDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.zww.toast

/**
 * Handles the result of posting a comment from CommDialogViewListener.
 */
class CommCallback(val outer: CommDialogViewListener) : Callback<CommResultBaseBean> {

    override fun onFailure(call: Call<CommResultBaseBean>, t: Throwable) {
        t.printStackTrace()
    }

    override fun onResponse(call: Call<CommResultBaseBean>, response: Response<CommResultBaseBean>) {
        if (response.body()?.code == 0) {
            outer.bottomDialog.dismiss()

            response.body()?.data?.let {
                // An item's comment list can be null until it gets its first comment, so the list
                // is created here before the add.
                if (outer.item.comments == null)
                    outer.item.comments = ArrayList()

                outer.item.comments!!.add(it)

                // Redraws only the row at outer.adapterPosition so that it shows the added
                // comment.
                outer.fragment.bottomAdapter.notifyItemChanged(outer.adapterPosition)
            }
        } else if(response.body()?.code == 1001) {
            val messageDialog = MessageDialog.build((outer.fragment.activity as AppCompatActivity))
            messageDialog.setMessage("您还未登陆，是否去登陆")
            messageDialog.setCancelButton("再看看")
            messageDialog.setOkButton("登陆")

            // The listener keeps this callback so it can reach outer.fragment's activity when it
            // starts the login page.
            messageDialog.setOnOkButtonClickListener(CommLoginDialogClickListener(messageDialog, this))

            messageDialog.show()
        } else {
            // Falls back to a fixed text when the body or its errorMessage is null.
            toast(outer.fragment, response.body()?.errorMessage ?: "评论失败")
        }
    }

}
