/*
 * Posts a comment from a bottom dialog. When the dialog's view is bound, close_btn is wired to
 * read the EditText and stop with a toast if it is empty. Otherwise it wraps the item's _id and
 * the text as JSON inside a request map and sends it through the Retrofit client with getHeads()
 * headers. The reply goes to CommCallback, which receives this listener and therefore the
 * fragment, dialog and adapterPosition passed to it.
 */
package shop.gedian.www

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.google.gson.Gson
import me.shaohui.bottomdialog.BottomDialog
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.zww.getHeads
import shop.gedian.www.zww.toast

//评论弹窗里面的点击事件
class CommDialogViewListener(val fragment: HomeContentFragment, val item: BottomDataX, val bottomDialog: BottomDialog, val adapterPosition: Int) : BottomDialog.ViewListener {
    override fun bindView(v: View?) {
        // The v!! throws a NullPointerException if the dialog binds a null view.
        var button = v!!.findViewById<Button>(R.id.close_btn)
        var input_content = v.findViewById<EditText>(R.id.input_content)

        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //发送评论
                var input_content1 = input_content.text.toString()
                // Only zero-length text is rejected, so whitespace-only input is still sent.
                if (input_content1.isEmpty()) {
                    fragment.toast("内容不能为空")
                    return
                }
                var gson = Gson()
                // The payload becomes a JSON string, so requestData holds text, for example
                // {"id":"abc","content":"hi"}, rather than a nested object.
                var json = gson.toJson(mapOf(
                        "id" to item._id,
                        "content" to input_content.text.toString()
                ))
                var map = mapOf("requestSystem" to "",
                        "requestUri" to "/projectapi/addDynamicComments",
                        "requestData" to json)
                // The request runs asynchronously, so the result is handled in CommCallback,
                // which gets this listener.
                XzRetrofitClient.zsGetRequestClient().sendComm(getHeads(), map).enqueue(CommCallback(this@CommDialogViewListener))
            }
        })
    }

}
