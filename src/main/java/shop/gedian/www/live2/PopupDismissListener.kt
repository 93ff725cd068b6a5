package shop.gedian.www.live2

import android.view.View
import com.codingending.popuplayout.PopupLayout

/**
 * Click handler that only dismisses the PopupLayout it was constructed with.
 */
class PopupDismissListener(private val popupLayout: PopupLayout): View.OnClickListener{
    override fun onClick(view: View) {
        popupLayout.dismiss()
    }
}
