/*
 * When a delete is confirmed, posts the item's _id to the delMyDynamic endpoint through the shared
 * request client. The outcome is left to DeleteCallback, which receives this listener and through
 * it the fragment, the item and the position.
 */
package shop.gedian.www

import android.view.View
import com.google.gson.Gson
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.zww.getHeads

class DeleteDynDialogClickListener(private var messageDialog: MessageDialog, val fragment: HomeContentFragment, val item: BottomDataX, val position: Int) : OnDialogButtonClickListener {

    override fun onClick(dialog: BaseDialog?, v: View?): Boolean {
        // The request is a wrapper map whose requestData holds the JSON text of the real
        // parameters, which here is only the item id.
        val requestData = mapOf(
                "requestSystem" to "",
                "requestUri" to "/projectapi/delMyDynamic",
                "requestData" to Gson().toJson(mapOf(
                        "id" to item._id
                )))

        XzRetrofitClient.zsGetRequestClient()
                .doLike(getHeads(), requestData)
                .enqueue(DeleteCallback(this))

        // The dialog closes right away, without waiting for DeleteCallback's result.
        messageDialog.doDismiss()

        return true
    }

}
