/*
 * Click handler that dismisses the popup layout it was built with, whatever view was clicked.
 */
package shop.gedian.www.live2

import android.view.View
import com.codingending.popuplayout.PopupLayout

internal class SharePopDismissListener(private val popupLayout: PopupLayout) : View.OnClickListener{
    override fun onClick(v: View?) {
        popupLayout.dismiss()
    }

}
