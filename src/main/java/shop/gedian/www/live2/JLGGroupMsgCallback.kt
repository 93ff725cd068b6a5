/*
 * Handles a user-profile lookup made before posting a group-buy goods item to the live room. On
 * success it builds a custom message with goods data of kind 2 and message kind 8, using the
 * looked-up avatar and nickname, and sends it to the room's group. Both the lookup failure and the
 * send result go to SendJlgGroupMsgResultCallback.
 */
package shop.gedian.www.live2

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import shop.gedian.www.zww.JLGGG
import shop.gedian.www.zww.LiveCustomMsgBean
import shop.gedian.www.zww.LiveCustomMsgData
import shop.gedian.www.zww.LiveShopData
import shop.gedian.www.zww.log
import shop.gedian.www.zww.toJson

internal class JLGGroupMsgCallback(
    internal val activity: LiveActivity,
    internal val item: JLGGG.DataX
) : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
    override fun onError(p0: Int, p1: String?) {
        log("用户资料查询失败,p1:$p1")
        // A failed lookup is passed on with a null user, so the same error handling runs as for a
        // failed send.
        SendJlgGroupMsgResultCallback(this, null).onError(p0, p1)
    }

    override fun onSuccess(p0: List<V2TIMUserFullInfo>?) {
        // Only the first returned profile is used. A null list gives a null user, and the avatar
        // and nickname fall back to empty strings.
        val user = p0?.get(0)
        val json = LiveCustomMsgBean(
            LiveCustomMsgData(
                LiveShopData(
                    2, item.goodsdata.name, "${item.goodsdata.shortid}",
                    item.goodsdata.pic, item.goodsdata.price,
                    item.goodsdata._id
                )
                , user?.faceUrl ?: "", 8, "", user?.nickName ?: "",
                V2TIMManager.getInstance().loginUser
            )
        ).toJson()
        log("发送到直播间的接龙购数据：" + json)
        V2TIMManager.getInstance().sendGroupCustomMessage(
            json.toByteArray(),
            activity.roomID,
            1,
            SendJlgGroupMsgResultCallback(this, user)
        )
    }
}
