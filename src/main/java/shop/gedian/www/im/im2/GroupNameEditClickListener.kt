/*
 * Opens a rename dialog prefilled with the current group name and passes the entered text to
 * GroupNameInputListener.
 */
package shop.gedian.www.im.im2

import android.support.v7.app.AppCompatActivity
import android.view.View

import com.kongzue.dialog.v3.InputDialog

class GroupNameEditClickListener(private val activity: IMGroupInfoActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Type 4 groups cannot be renamed here, and a user with neither master flag set gets no
        // dialog.
        if (activity.groupType == 4) {
            return
        }
        if (!activity.isGroupMaster && !activity.isGroupMaster2) return
        InputDialog.show(activity as AppCompatActivity, "提示", "请输入新的群名称", "确定", "取消")
                .setInputText(activity.group_name.content)
                .setOnOkButtonClickListener(GroupNameInputListener(activity))
    }
}
