/*
 * Handles the profile lookup that comes before posting a product card to the live room. On success
 * it builds a custom group message from the goods item and the first returned profile, then sends
 * it to activity.roomID. When the message is delivered, it closes the shop popup, adds a local
 * shop entry to the chat list and scrolls to it. If either the lookup or the send fails, a dialog
 * asks whether to retry; retrying calls activity.sendGroupMsg with the same item.
 */
package shop.gedian.www.live2

import com.kongzue.dialog.v3.MessageDialog
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import shop.gedian.www.zww.Live
import shop.gedian.www.zww.LiveCustomMsgBean
import shop.gedian.www.zww.LiveCustomMsgData
import shop.gedian.www.zww.LiveListBean
import shop.gedian.www.zww.LiveShopData
import shop.gedian.www.zww.MsgType
import shop.gedian.www.zww.log
import shop.gedian.www.zww.toJson

internal class SendGroupMsgCallback(
    private val activity: LiveActivity,
    private val item: Live.Goodslist,
) : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
    override fun onError(code: Int, desc: String?) {
        log("用户资料查询失败,p1:${desc}")
        askToRetry()
    }

    /**
     * The first setOkButton sets the button label and the second attaches the click handler, which
     * sends the same goods item again.
     */
    private fun askToRetry() {
        MessageDialog.build(activity)
            .setMessage("消息发送失败，是否重试")
            .setCancelButton("取消")
            .setOkButton("重试")
            .setOkButton { dialog, v ->
                activity.sendGroupMsg(item);false
            }.show()
    }

    override fun onSuccess(infos: List<V2TIMUserFullInfo>?) {
        // Only the first profile is read. With a null list, info is null, so the avatar and
        // nickname below become empty strings.
        val info = infos?.get(0)
        // The shop type sent is 3 when item.type is 2 and 1 for every other value. shortid is sent
        // as text, so a numeric 42 is sent as "42".
        V2TIMManager.getInstance().sendGroupCustomMessage(
            toJson(
                LiveCustomMsgBean(
                    LiveCustomMsgData(
                        LiveShopData(
                            name = item.goodsdata.name,
                            shortid = "${item.goodsdata.shortid}",
                            pic = item.goodsdata.pic,
                            price = item.goodsdata.price,
                            _id = item.goodsdata._id,
                            type = if (item.type == 2) 3 else 1
                        ),
                        headpic = info?.faceUrl ?: "",
                        msgType = 4,
                        userid = "",
                        username = info?.nickName ?: "",
                        account = V2TIMManager.getInstance().loginUser
                    )
                )
            ).also { log("发送到直播间的商品数据：${it}") }.toByteArray(),
            activity.roomID, 1, object : V2TIMValueCallback<V2TIMMessage> {
                override fun onError(p0: Int, p1: String?) {
                    askToRetry()
                }

                override fun onSuccess(msg: V2TIMMessage) {
                    activity.shopPopupLayout?.dismiss()
                    activity.adapter.addData(
                        LiveListBean(
                            account = info?.userID ?: "",
                            userId = "",
                            name = "我",
                            content = toJson(item),
                            msgType = MsgType.Shop
                        )
                    )
                    activity.toLastMsg()
                }
            }
        )
    }
}
