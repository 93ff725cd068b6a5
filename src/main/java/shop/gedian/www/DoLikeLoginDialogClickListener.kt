/*
 * When the login prompt's OK button is pressed, opens WebViewPage at the login route using the
 * activity of the DoLikeCallback's fragment, then dismisses the prompt.
 */
package shop.gedian.www

import android.content.Intent
import android.view.View
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import shop.gedian.www.zww.WebViewPage

class DoLikeLoginDialogClickListener(private var messageDialog: MessageDialog, private var callback: DoLikeCallback) : OnDialogButtonClickListener {

    override fun onClick(dialog: BaseDialog?, v: View?): Boolean {
        val intent = Intent(callback.fragment.activity, WebViewPage::class.java)

        intent.putExtra("url", "/pages/user/login/login")
        intent.addFlags(268435456)

        // If the fragment has no activity, nothing is started, but the prompt is still dismissed.
        callback.fragment.activity?.startActivity(intent)

        messageDialog.doDismiss()

        return true
    }

}
