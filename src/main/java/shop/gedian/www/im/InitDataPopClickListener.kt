/*
 * Builds a drop-down popup menu under the clicked view and wires its three rows to the task,
 * ranking and sign-in listeners. Each row listener receives this listener, so it can reach the
 * activity's chat info, and the popup, so it can dismiss it.
 */
package shop.gedian.www.im

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import shop.gedian.www.R

class InitDataPopClickListener(val activity: ChatActivity) : View.OnClickListener {
    override fun onClick(p0: View?) {
        // A null root means the layout's own root params are not applied; the size comes from the
        // PopupWindow constructor instead.
        val view =
            LayoutInflater.from(activity).inflate(R.layout.pop_input, null, false)
        // Full width, content height, focusable (the last argument), so the popup takes input
        // while it is shown.
        val popWindow = PopupWindow(
            view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        popWindow.isTouchable = true
        popWindow.setTouchInterceptor(
            InitDataTouchListener
        )
        // A transparent background drawable is set so outside touches can dismiss the popup, which
        // some Android versions do only when a background is present.
        popWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        popWindow.showAsDropDown(p0, 0, 0)
        // Listeners are attached after showing; every row gets the same popup instance to close.
        view.findViewById<LinearLayout>(R.id.ll1).setOnClickListener(
            InitDataGroupTaskClickListener(this, popWindow)
        )
        view.findViewById<LinearLayout>(R.id.ll2).setOnClickListener(
            InitDataGroupRankingClickListener(this, popWindow)
        )
        view.findViewById<LinearLayout>(R.id.ll3).setOnClickListener(
            InitDataGroupSigninClickListener(this, popWindow)
        )
    }
}
