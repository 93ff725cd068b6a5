/*
 * Shows the same three goods-selection options as a dialog on click; AddC2CActionsSelectListener
 * handles the pick using this listener's activity and intent.
 */
package shop.gedian.www.im

import android.content.Intent
import android.view.View

import com.pedaily.yc.ycdialoglib.dialog.select.CustomSelectDialog

import shop.gedian.www.R

class AddC2CActionsClickListener(val activity: ChatActivity, val intent: Intent): View.OnClickListener {
    override fun onClick(p0: View?) {
        val dialog=CustomSelectDialog(activity,
            R.style.transparentFrameWindowStyle,
            AddC2CActionsSelectListener(this),
            arrayListOf("选择自卖商品","选择供货商品","选择销货商品"))
        dialog.show()
    }
}
