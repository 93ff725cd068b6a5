/*
 * Handles the OK button of the delete flow's login prompt. It opens the login web page in
 * WebViewPage through the DeleteCallback's fragment, then dismisses the dialog.
 */
package shop.gedian.www

import android.content.Intent
import android.view.View
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import shop.gedian.www.zww.WebViewPage

class DeleteLoginClickListener(private val messageDialog: MessageDialog, private val callback: DeleteCallback) : OnDialogButtonClickListener {
    override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {
        val intent = Intent(callback.outer.fragment.activity, WebViewPage::class.java)
        intent.putExtra("url", "/pages/user/login/login")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Nothing is launched when the fragment has no activity, but the dialog is still
        // dismissed.
        callback.outer.fragment.activity?.startActivity(intent)
        messageDialog.doDismiss()
        return true
    }
}
