/*
 * Saves an edited group notice: it dismisses the dialog, drops empty input, then stores the text
 * in group_notice and passes it to updataNotice.
 */
package shop.gedian.www.im.im2

import android.view.View

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog

class GroupNoticeInputListener(private val activity: IMGroupInfoActivity) : OnInputDialogButtonClickListener {
    override fun onClick(prea: BaseDialog, v: View?, value: String): Boolean {
        prea.doDismiss()
        if (value.isEmpty()) {
            return false
        }
        activity.group_notice.content = value
        activity.updataNotice(activity.group_notice.content)
        return false
    }
}
