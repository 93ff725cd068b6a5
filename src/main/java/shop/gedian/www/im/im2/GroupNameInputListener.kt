/*
 * Applies a new group name from the input dialog: it closes the dialog, ignores empty input, shows
 * the name on group_name, then sends it through update2.
 */
package shop.gedian.www.im.im2

import android.view.View

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog

class GroupNameInputListener(private val activity: IMGroupInfoActivity) : OnInputDialogButtonClickListener {
    override fun onClick(prea: BaseDialog, v: View, value: String): Boolean {
        prea.doDismiss()
        if (value.isEmpty()) {
            return false
        }
        activity.group_name.content = value
        activity.update2(value)
        return false
    }
}
