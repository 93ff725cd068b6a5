/*
 * Passes each click straight to dismiss on the PopupLayout given at construction.
 */
package shop.gedian.www

import android.view.View
import com.codingending.popuplayout.PopupLayout

/**
 * 分享弹层的关闭
 */
class ShareCloseClickListener(private var popupLayout: PopupLayout) : View.OnClickListener {

    override fun onClick(v: View?) {
        popupLayout.dismiss()
    }

}
