/*
 * Receives the room's total like count when a broadcast ends. It puts the count in tvNumber2 and
 * opens a summary dialog showing peak viewers, time elapsed since startLiveTime, and likes.
 * Confirming the dialog stops pushing and the camera preview, then finishes the activity.
 */
package shop.gedian.www.live2

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.v3.MessageDialog
import java.util.Date
import shop.gedian.www.zww.log
import shop.gedian.www.zww.onGetGroupCustomData

class PushLiveDataCallback(private val activity: LiveActivity) : onGetGroupCustomData {

    // A room nobody liked has no likesCount field: the summary shows 0, so the host can still leave.
    override fun onError(msg: String) = onSucc("")

    override fun onSucc(data: String) {
        // An empty result is shown as "0", both here and in the dialog text.
        activity.tvNumber2.text = data.ifEmpty { "0" }
        val dialog = MessageDialog.build(activity)
        dialog.setTitle("直播数据")
        dialog.setMessage(
            "本场最高人气: ${activity.bigSeeCount}人次\n本场直播时间: ${
                activity.millis2FitTimeSpan(
                    Date().time - activity.startLiveTime
                )
            }\n总获点赞数：${data.ifEmpty { "0" }}"
        )
        dialog.setOkButton("好的")
        // The dialog cannot be dismissed by other means, so the user can leave only through the OK
        // handler, which stops the stream.
        dialog.setCancelable(false)
        dialog.setOkButton(OnDialogButtonClickListener { baseDialog, v ->
            if (activity.mTXLivePusher.isPushing) {
                activity.mTXLivePusher.stopPusher()//停止推流：
                //停止预览
                activity.mTXLivePusher.stopCameraPreview(true)//结束预览，true,清空最后一帧
            }
            log("关闭预览、关闭推流成功,未解散群组")
            activity.finish()
            true
        })
        dialog.show()
    }
}
