/*
 * Opens the group task page in WebViewPage for the current chat, then dismisses the popup. The url
 * carries both the group id and whether the current user is the group master.
 */
package shop.gedian.www.im

import android.content.Intent
import android.view.View
import android.widget.PopupWindow

import shop.gedian.www.zww.WebViewPage

class InitDataGroupTaskClickListener(
    private val outer: InitDataPopClickListener,
    private val popWindow: PopupWindow
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        val intent = Intent(outer.activity, WebViewPage::class.java)
        // "leader" is 1 for the group master, otherwise 0.
        intent.putExtra(
            "url",
            "/pages/manage/groupTask/groupTask?groupId=${outer.activity.chatInfo.id}&leader=${if (outer.activity.isGroupMaster) 1 else 0}"
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        outer.activity.startActivity(intent)
        // The popup comes from InitDataPopClickListener, which hands it to each row listener so
        // that a pick can close it.
        popWindow.dismiss()
    }
}
