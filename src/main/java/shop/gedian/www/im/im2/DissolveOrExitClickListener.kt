/*
 * Asks for confirmation before leaving a group, choosing the dissolve or exit prompt from
 * activity.isGroupMaster and passing the OK tap to DissolveOrExitConfirmListener.
 */
package shop.gedian.www.im.im2

import android.support.v7.app.AppCompatActivity
import android.view.View

import com.kongzue.dialog.v3.MessageDialog

class DissolveOrExitClickListener(private val activity: IMGroupInfoActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val dialog = MessageDialog.show(activity as AppCompatActivity, "提示",
                if (activity.isGroupMaster) "是否解散群聊" else "是否退出群聊", "确定", "取消")
        dialog.setOnOkButtonClickListener(DissolveOrExitConfirmListener(activity))
    }
}
