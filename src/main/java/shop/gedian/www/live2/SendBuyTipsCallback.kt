/*
 * Handles the result of a user profile query. On success it treats the first profile as the
 * current user's and announces to the room group that this user went to buy shopName. The
 * announcement is a JSON custom message carrying the nickname, the face URL and the login user. If
 * sending the group message fails, a dialog offers a retry that calls activity.sendBuyTips again.
 * If the profile query itself fails, the error is only logged.
 */
package shop.gedian.www.live2

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.v3.MessageDialog
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import shop.gedian.www.zww.LiveCustomMsgBean
import shop.gedian.www.zww.LiveCustomMsgData
import shop.gedian.www.zww.log
import shop.gedian.www.zww.toJson

class SendBuyTipsCallback(val activity: LiveActivity,val shopName: String) :
    V2TIMValueCallback<List<V2TIMUserFullInfo>> {
    override fun onSuccess(t: List<V2TIMUserFullInfo>?) {
        // A null list leaves selfProfile null, so the text shows "null" as the name and the face
        // URL falls back to an empty string.
        val selfProfile = if (t != null) t[0] else null
        // Announce to the room that this user went to buy the item
        V2TIMManager.getInstance().sendGroupCustomMessage(
            LiveCustomMsgBean(
                LiveCustomMsgData(
                    " ${selfProfile?.nickName}" + "已前往购买$shopName",
                    selfProfile?.faceUrl ?: "",
                    9,
                    "",
                    "系统提示",
                    V2TIMManager.getInstance().loginUser
                )
            ).toJson().toByteArray(),
            activity.roomID,
            1,
            object : V2TIMValueCallback<V2TIMMessage> {
                override fun onSuccess(p0: V2TIMMessage?) {
                }

                // The retry path starts again from activity.sendBuyTips with the same shopName,
                // and therefore repeats the whole flow rather than resending only this message.
                override fun onError(p0: Int, p1: String?) {
                    MessageDialog.build(activity).setMessage("消息发送失败，是否重试").setCancelButton("取消")
                        .setOkButton("重试")
                        .setOkButton(
                            OnDialogButtonClickListener { baseDialog, v ->
                                activity.sendBuyTips(shopName)
                                false
                            }
                        ).show()
                }

            }
        )
    }

    /**
     * Nothing is sent to the group when the profile cannot be read; only the message text is
     * logged.
     */
    override fun onError(p0: Int, p1: String?) {
        log("用户资料查询失败,p1:" + p1)
    }

}
