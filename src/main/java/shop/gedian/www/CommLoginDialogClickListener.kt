/*
 * When the login prompt's OK button is pressed, opens WebViewPage at the login route from the
 * fragment's activity and then dismisses the prompt.
 */
package shop.gedian.www

import android.content.Intent
import android.view.View
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import shop.gedian.www.zww.WebViewPage

/**
 * 评论时未登陆弹窗的登陆点击
 */
class CommLoginDialogClickListener(private var messageDialog: MessageDialog, private var callback: CommCallback) : OnDialogButtonClickListener {

    override fun onClick(dialog: BaseDialog?, v: View?): Boolean {
        val intent = Intent(callback.outer.fragment.activity, WebViewPage::class.java)

        // The "url" extra is a route path with no host.
        intent.putExtra("url", "/pages/user/login/login")
        intent.addFlags(268435456)

        // activity can be null once the fragment is detached. The ?. call then skips starting the
        // page, but the prompt is still dismissed.
        callback.outer.fragment.activity?.startActivity(intent)

        messageDialog.doDismiss()

        return true
    }

}
