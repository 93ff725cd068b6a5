/*
 * Binds the report dialog's views. Cancel only closes the dialog. Submit posts the typed text for
 * the activity's room through the shared request client, then closes the dialog once any reply or
 * failure arrives. The outer map carries the target URI and an inner JSON string holding room id
 * and content, so the body is JSON nested inside a map.
 */
package shop.gedian.www.live2

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.kongzue.dialog.v3.FullScreenDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.getHeads
import shop.gedian.www.zww.toast

internal class ReportDialogBind(private val activity:LiveActivity):
    FullScreenDialog.OnBindView {
    override fun onBind(dialog: FullScreenDialog, rootView: View) {
        rootView.findViewById<TextView>(R.id.tvCancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.doDismiss()
            }

        })
        rootView.findViewById<TextView>(R.id.tvSubmit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The field is looked up on each click, so the text read is whatever is typed at
                // submit time.
                val tvContent=rootView.findViewById<EditText>(R.id.et_put)
                val content=tvContent.text.toString()
                // Empty input stops here with a toast, so no request is sent and the dialog stays
                // open for another try.
                if(content.isEmpty()){
                    toast(activity,"请输入举报内容")
                    return
                }
                val map = mapOf(
                    "requestSystem" to "",
                    "requestUri" to "/liveapi/addReport",
                    "requestData" to Gson().toJson(mapOf(
                        "id" to activity.roomID,
                        "content" to content
                    ))
                )
                XzRetrofitClient.zsGetRequestClient().sendRequest(getHeads(), map).enqueue(object : Callback<BaseRe> {
                    override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                        // The dialog closes on every reply, but the success toast appears only for
                        // a 2xx status; any other status closes without a message.
                        dialog.doDismiss()
                        if (response.isSuccessful) {
                            toast(activity,"举报成功")
                        }
                    }

                    // A network error or an unreadable body lands here, and the dialog closes as
                    // well.
                    override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                        dialog.doDismiss()
                        toast(activity,"数据解析失败")
                    }
                })
            }

        })
    }

}
