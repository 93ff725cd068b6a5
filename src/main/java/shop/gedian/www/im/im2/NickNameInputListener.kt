/*
 * Applies a new group nickname: it dismisses the dialog, ignores empty input, shows the value on
 * self_nickname_bar and sends it through updateDownData.
 */
package shop.gedian.www.im.im2

import android.view.View

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog

class NickNameInputListener(private val activity: IMGroupInfoActivity) : OnInputDialogButtonClickListener {
    override fun onClick(prea: BaseDialog, v: View, value: String): Boolean {
        prea.doDismiss()
        if (value.isEmpty()) {
            return false
        }
        activity.self_nickname_bar.content = value
        activity.updateDownData(value)
        return false
    }
}
