/*
 * Handles the reply to a follow toggle request. The button label is the only follow state changed
 * here: success flips it, code 1001 prompts login, and other replies toast an error.
 */
package shop.gedian.www

import android.support.v7.app.AppCompatActivity
import com.kongzue.dialog.v3.MessageDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.zww.toast

class FollowCallback(val outer: FollowClickListener) : Callback<LikeBean> {
    override fun onFailure(call: Call<LikeBean>, t: Throwable) {
        t.printStackTrace()
        // The label tells which action failed: "已关注" means an unfollow was attempted.
        toast(this.outer.outer.fragment, if (outer.ab.text == "已关注") "取消失败" else "关注失败")
    }

    override fun onResponse(call: Call<LikeBean>, response: Response<LikeBean>) {
        if (response.body()?.code == 0) {
            // The label flips on success; item.isfocus is left as it was.
            if (outer.ab.text == "关注") {
                outer.ab.text = "已关注"
            } else {
                outer.ab.text = "关注"
            }
        } else if (response.body()?.code == 1001) {
            val builder = MessageDialog.build(outer.outer.fragment.activity as AppCompatActivity)
            builder.setMessage("您还未登陆，是否去登陆")
            builder.setCancelButton("再看看")
            builder.setOkButton("登陆")
            builder.setOnOkButtonClickListener(LoginDialogClickListener(builder, this))
            builder.show()
        } else {
            // A server errorMessage takes priority over the locally chosen failure text.
            toast(this.outer.outer.fragment, response.body()?.errorMessage
                    ?: if (outer.ab.text == "已关注") "取消失败" else "关注失败")
        }
    }

}
