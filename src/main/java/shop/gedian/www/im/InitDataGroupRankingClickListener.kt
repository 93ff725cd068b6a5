/*
 * Opens the group ranking page in WebViewPage for the current chat, with the group id in the url
 * query, then closes the popup row that triggered it.
 */
package shop.gedian.www.im

import android.content.Intent
import android.view.View
import android.widget.PopupWindow

import shop.gedian.www.zww.WebViewPage

class InitDataGroupRankingClickListener(
    private val outer: InitDataPopClickListener,
    private val popWindow: PopupWindow
): View.OnClickListener {
    override fun onClick(p0: View?) {
        val intent= Intent(outer.activity,WebViewPage::class.java)
        intent.putExtra("url","/pages/manage/groupRanking/groupRanking?groupId=${outer.activity.chatInfo.id}")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        outer.activity.startActivity(intent)
        // Closing the popup after the launch keeps InitDataPopClickListener's menu from staying
        // open; the sibling row listeners do the same.
        popWindow.dismiss()
    }
}
