/*
 * Turns the dialog row picked in AddActionsClickListener into an "index" extra and a request code,
 * then launches the shared intent for a result from ChatActivity.
 */
package shop.gedian.www.im

import android.view.View
import android.widget.AdapterView

import com.pedaily.yc.ycdialoglib.dialog.select.CustomSelectDialog

class AddActionsSelectListener(private val outer:AddActionsClickListener): CustomSelectDialog.SelectDialogListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Rows 0 to 2 map to index and request code 1 to 3; for example, row 1 gives index 2 and
        // code 2. Any other position does nothing. The same intent is reused for every pick, so
        // each putExtra overwrites the previous "index".
        if (position==0){

            with(outer){
                intent.putExtra("index",1)
                activity.startActivityForResult(intent,1)
            }
        }else if (position==1){
            with(outer){
                intent.putExtra("index",2)
                activity.startActivityForResult(intent,2)
            }
        }else if (position==2){
            with(outer){
                intent.putExtra("index",3)
                activity.startActivityForResult(intent,3)
            }
        }
    }
}
