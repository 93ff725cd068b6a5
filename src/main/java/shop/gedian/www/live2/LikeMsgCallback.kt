/*
 * Handles a lookup of the current user's profile by posting a system-tip custom message (kind 9)
 * to the room's group, saying the user followed the host. Lookup failures are only logged, and
 * send failures are ignored.
 */
package shop.gedian.www.live2

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import shop.gedian.www.zww.LiveCustomMsgBean
import shop.gedian.www.zww.LiveCustomMsgData
import shop.gedian.www.zww.log
import shop.gedian.www.zww.toJson

internal class LikeMsgCallback(private val activity: LiveActivity) :
    V2TIMValueCallback<List<V2TIMUserFullInfo>> {
    override fun onError(p0: Int, p1: String?) {
        log("用户资料查询失败,p1:$p1")
    }

    override fun onSuccess(p0: List<V2TIMUserFullInfo>?) {
        val user = p0?.get(0)
        V2TIMManager.getInstance().sendGroupCustomMessage(
            LiveCustomMsgBean(
                LiveCustomMsgData(
                    "${user?.nickName}关注了主播",
                    user?.faceUrl ?: "", 9, "", "系统提示",
                    V2TIMManager.getInstance().loginUser
                )
            ).toJson().toByteArray(),
            activity.roomID,
            1,
            object : V2TIMValueCallback<V2TIMMessage> {
                override fun onSuccess(p0: V2TIMMessage?) {
                    // The local danmu is shown only after the group send succeeds, so the sender
                    // sees the notice only if it actually reached the room.
                    activity.sendDanmu(1, "系统提示", "${user?.nickName}关注了主播")
                }

                override fun onError(p0: Int, p1: String?) {
                }
            })
    }
}
