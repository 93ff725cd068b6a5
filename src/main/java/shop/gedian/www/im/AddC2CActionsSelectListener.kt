/*
 * Turns the dialog row picked in AddC2CActionsClickListener into an "index" extra and a request
 * code, then starts the shared intent for a result on ChatActivity.
 */
package shop.gedian.www.im

import android.view.View
import android.widget.AdapterView

import com.pedaily.yc.ycdialoglib.dialog.select.CustomSelectDialog

class AddC2CActionsSelectListener(private val outer:AddC2CActionsClickListener): CustomSelectDialog.SelectDialogListener {

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Row 0, 1 or 2 sets index and request code to 1, 2 or 3 respectively, so row 2 sends
        // index 3 with code 3. Other positions are ignored. Reusing the intent means "index" is
        // replaced on every selection.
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
