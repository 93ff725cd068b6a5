/*
 * Closes the dialog whose button was clicked, then returns true; the single stateless object can
 * serve any dialog.
 */
package shop.gedian.www.live2

import android.view.View
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog

internal object DialogDismissClickListener : OnDialogButtonClickListener{
    override fun onClick(dialog: BaseDialog, v: View?): Boolean {
        dialog.doDismiss()
        return true
    }

}
