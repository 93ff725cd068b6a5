/*
 * Keeps references to the list adapter, the chat activity and the dialog, so that a single tap can
 * reach all three.
 */
package shop.gedian.www.im

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import me.shaohui.bottomdialog.BottomDialog

// Puts the chosen quick reply into the chat input and closes the dialog.
class AlwasMsgItemClickListener(
    private val alwasAdapter: AlwasMsgAdapter,
    private val activity: ChatActivity,
    private val dialog: BottomDialog
) : BaseQuickAdapter.OnItemClickListener {
    /**
     * The text comes from alwasAdapter's data at the tapped position, not from the adapter
     * parameter, so a position outside that list throws.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        activity.mchatLayout.inputLayout.inputText.setText(
            alwasAdapter.data[position]
        )
        activity.mchatLayout.inputLayout.inputText.requestFocus()
        dialog.dismiss()
    }
}
