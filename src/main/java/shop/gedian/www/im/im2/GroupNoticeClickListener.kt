/*
 * Shows the group notice. Users with isGroupMaster or isGroupMaster2 get an editable input dialog
 * handled by GroupNoticeInputListener, and everyone else gets a read-only message.
 */
package shop.gedian.www.im.im2

import android.support.v7.app.AppCompatActivity
import android.view.View

import com.kongzue.dialog.v3.InputDialog
import com.kongzue.dialog.v3.MessageDialog

class GroupNoticeClickListener(private val activity: IMGroupInfoActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val content: String = activity.group_notice.content
        if (activity.isGroupMaster || activity.isGroupMaster2) {
            InputDialog.show(activity as AppCompatActivity, "提示", "请输入新的群公告", "确定", "取消")
                    .setHintText(if (content.isEmpty()) "请输入群公告内容" else content)
                    .setInputText(content)
                    .setOnOkButtonClickListener(GroupNoticeInputListener(activity))
            return
        }
        // On the read-only path, an empty notice is replaced by a message saying none has been set
        // yet.
        MessageDialog.show(activity as AppCompatActivity, "群公告", if (content.isEmpty()) "群主还未设置群公告" else content, "确定")
    }
}
