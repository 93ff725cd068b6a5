/*
 * Opens an input dialog, open to every member, prefilled with the current group nickname from
 * self_nickname_bar, and hands the OK tap to NickNameInputListener.
 */
package shop.gedian.www.im.im2

import android.support.v7.app.AppCompatActivity
import android.view.View

import com.kongzue.dialog.v3.InputDialog

class NickNameEditClickListener(private val activity: IMGroupInfoActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        InputDialog.show(activity as AppCompatActivity, "提示", "请输入新的群昵称", "确定", "取消")
                .setInputText(activity.self_nickname_bar.content)
                .setOnOkButtonClickListener(NickNameInputListener(activity))
    }
}
