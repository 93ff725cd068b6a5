/*
 * Handles the profile lookup that comes before sending a typed chat line. On success it stores the
 * first profile in activity.user, then wraps the text, avatar, nickname and login account in a
 * custom group message sent to activity.roomID. The inner send callback repeats the local display,
 * danmu and input-clearing steps of SendInputMsgCallback. Every failure path sends the same text
 * again through activity.sendInputMsg; for the send error 10017 no retry button is offered.
 */
package shop.gedian.www.live2

import com.kongzue.dialog.v3.MessageDialog
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import shop.gedian.www.zww.LiveCustomMsgBean
import shop.gedian.www.zww.LiveCustomMsgData
import shop.gedian.www.zww.LiveListBean
import shop.gedian.www.zww.MsgType
import shop.gedian.www.zww.log
import shop.gedian.www.zww.toJson

internal class SendInputUserCallback(
    private val activity: LiveActivity,
    private val msg: String
) : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
    /**
     * A failed lookup always offers a retry, whatever the error code. This differs from the send
     * failure below, which gives no retry for 10017.
     */
    override fun onError(p0: Int, p1: String?) {
        log("用户资料查询失败,p1:${p1}")
        MessageDialog.build(activity)
            .setMessage("消息发送失败，${p1}，是否重试")
            .apply {
                setOkButton("重试")
                setCancelButton("取消")
                setOkButton { dialog, v ->
                    activity.sendInputMsg(msg)
                    dialog.doDismiss()
                    true
                }
            }.show()
    }

    override fun onSuccess(infos: List<V2TIMUserFullInfo>?) {
        // activity.user gets the first list entry, or null when the list is null. The avatar and
        // nickname below are read from activity.user_2 instead and fall back to empty strings.
        activity.user = infos?.get(0)
        // The raw text is sent, leading '#' included. The '#' is stripped only for the local
        // chat-list entry and the danmu.
        V2TIMManager.getInstance().sendGroupCustomMessage(
            toJson(
                LiveCustomMsgBean(
                    LiveCustomMsgData(
                        content = msg,
                        headpic = activity.user_2?.faceUrl ?: "",
                        msgType = 1,
                        userid = "",
                        username = activity.user_2?.nickName ?: "",
                        account = V2TIMManager.getInstance().loginUser
                    )
                )
            ).toByteArray(),
            activity.roomID, 1,
            object : V2TIMValueCallback<V2TIMMessage> {
                override fun onError(p0: Int, p1: String?) {
                    MessageDialog.build(activity)
                        .setMessage(
                            if (p0 == 10017) "您已被禁言"
                            else "消息发送失败，${p1}，是否重试"
                        ).apply {
                            if (p0 != 10017) {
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
                            content = this@SendInputUserCallback.msg.run {
                                if (startsWith("#")) substring(1) else this
                            },
                            msgType = MsgType.My
                        )
                    )
                    //输入#号时同时发送弹幕
                    if (this@SendInputUserCallback.msg.startsWith("#")) {
                        // The danmu keeps a leading space before the stripped text, so '#hi' is
                        // shown as ' hi'.
                        activity.sendDanmu(1, "我", " ${this@SendInputUserCallback.msg.substring(1)}")
                    }

                    // Only a box still holding the sent text is cleared, so text typed since is kept.
                    if (activity.et_input.text.toString() == this@SendInputUserCallback.msg) activity.et_input.setText("")

                    activity.toLastMsg()
                }
            }
        )
    }
}
