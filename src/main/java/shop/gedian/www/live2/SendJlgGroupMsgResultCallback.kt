/*
 * Handles the result of sending a JLG group message, reaching the activity and goods item through
 * the outer JLGGroupMsgCallback. On success it closes the shop popup, adds a JLG chat entry
 * holding the item as JSON and scrolls to it. On failure it offers a retry through sendJLGGroupMsg
 * with the same item.
 */
package shop.gedian.www.live2

import com.kongzue.dialog.v3.MessageDialog
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import shop.gedian.www.zww.LiveListBean
import shop.gedian.www.zww.MsgType
import shop.gedian.www.zww.toJson

internal class SendJlgGroupMsgResultCallback(
    private val outer: JLGGroupMsgCallback,
    private val user: V2TIMUserFullInfo?,
) : V2TIMValueCallback<V2TIMMessage> {
    override fun onError(p0: Int, p1: String?) {
        MessageDialog.build(outer.activity)
            .setMessage("消息发送失败，是否重试")
            .setCancelButton("取消")
            .setOkButton("重试")
            .setOkButton { dialog, v ->
                dialog.doDismiss()
                outer.activity.sendJLGGroupMsg(outer.item);true
            }.show()
    }

    override fun onSuccess(msg: V2TIMMessage) {
        outer.activity.shopPopupLayout?.dismiss()
        // user may be null, in which case the entry's account is an empty string.
        outer.activity.adapter.addData(
            LiveListBean(
                account = user?.userID ?: "",
                userId = "",
                name = "我",
                content = toJson(outer.item),
                msgType = MsgType.JLG
            )
        )
        outer.activity.toLastMsg()
    }
}
