/*
 * Handles the result of sending a typed chat line. On success it shows the text in the chat list
 * as the user's own message, also sends text that starts with '#' as a danmu, clears the input box
 * and scrolls to the end. On failure it shows a dialog.
 */
package shop.gedian.www.live2

import com.kongzue.dialog.v3.MessageDialog
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import shop.gedian.www.zww.LiveListBean
import shop.gedian.www.zww.MsgType

internal class SendInputMsgCallback(
    private val activity: LiveActivity,
    private val msg: String,
) : V2TIMValueCallback<V2TIMMessage> {
    /**
     * Error 10017 shows only the muted notice, with no retry button. Any other code offers a retry
     * that sends the same text again through activity.sendInputMsg.
     */
    override fun onError(code: Int, desc: String?) {
        MessageDialog.build(activity)
            .setMessage(
                if (code == 10017) "您已被禁言"
                else "消息发送失败，${desc}，是否重试"
            ).apply {
                if (code != 10017) {
                    setOkButton("重试")
                    setCancelButton("取消")
                    setOkButton { dialog, v ->
                        activity.sendInputMsg(msg)
                        dialog.doDismiss()
                        true
                    }
                }
            }.show()
    }

    override fun onSuccess(msg: V2TIMMessage) {
        activity.adapter.addData(
            LiveListBean(
                account = activity.user_2?.userID ?: "",
                userId = "",
                name = "我",
                content = this.msg.run {
                    // Only the local copy loses its leading '#', so '#hi' shows as 'hi'.
                    if (startsWith("#")) substring(1) else this
                },
                msgType = MsgType.My
            )
        )

        //输入#号时同时发送弹幕
        if (this.msg.startsWith("#")) {
            // This checks msg rather than the input box, which may have changed since sending.
            activity.sendDanmu(1, "我", " ${this.msg.substring(1)}")
        }

        // Only a box still holding the sent text is cleared, so text typed since is kept.
        if (activity.et_input.text.toString() == this.msg) activity.et_input.setText("")

        activity.toLastMsg()
    }
}
