/*
 * Runs the leave step once the confirm dialog's OK is tapped: group masters call exitGroup(0) and
 * everyone else calls exitGroup(1).
 */
package shop.gedian.www.im.im2

import android.view.View

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog

class DissolveOrExitConfirmListener(private val activity: IMGroupInfoActivity) : OnDialogButtonClickListener {
    override fun onClick(dialog: BaseDialog, v: View): Boolean {
        if (activity.isGroupMaster) {
            activity.exitGroup(0)
        } else {
            activity.exitGroup(1)
        }
        // Returning false does not ask the dialog library to keep the dialog open.
        return false
    }
}
