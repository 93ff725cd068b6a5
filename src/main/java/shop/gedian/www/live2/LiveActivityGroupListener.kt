/*
 * Turns IM group events into LiveActivity updates for the current room. Every callback first drops
 * events whose groupID is not activity.roomID, and view changes are posted to the UI thread.
 * Member joins and leaves become system rows in the chat list, and dismissal stops the player.
 * Group-info changes are dispatched by key to refresh the room state, viewer count and rank, like
 * count, and the introduced shop or goods animations. tvNumber2, which
 * LiveActivityDoubleClickListener also bumps locally, is set here from the "likesCount" key.
 */
package shop.gedian.www.live2

import android.view.View

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager

import shop.gedian.www.zww.AllGroupData
import shop.gedian.www.zww.LiveListBean
import shop.gedian.www.zww.LiveShopData
import shop.gedian.www.zww.LiveShopShowTimeData
import shop.gedian.www.zww.MsgType
import shop.gedian.www.zww.log
import shop.gedian.www.zww.toJson

class LiveActivityGroupListener(private val activity: LiveActivity) : V2TIMGroupListener() {
    /* 群成员相关回调 */
    // 当有新成员加入群组
    override fun onMemberEnter(
        groupID: String?,
        memberList: MutableList<V2TIMGroupMemberInfo>?
    ) {
        if (groupID != activity.roomID) return
        log("有新成员加入群组($groupID),新加入了${memberList?.size}人")
        if (memberList != null)
            for (info in memberList) {
                log(info.toJson())
                activity.runOnUiThread {
                    log("新进入的用户ID:${info.userID},当前主播id:${activity.mastInfo.account}")
                    // The anchor's own account and the logged-in user are skipped, so only other
                    // viewers produce a danmu and a join row. toLastMsg still runs for every
                    // member.
                    if (info.userID != activity.mastInfo.account && info.userID != V2TIMManager.getInstance().loginUser) {
                        activity.sendDanmu(0, info.nickName, " 进入直播间")
                        activity.adapter.addData(
                                LiveListBean(
                                        info.userID,
                                        "",
                                        info.nickName, "进入直播间", MsgType.Other
                                )
                        )
                    }
                    activity.toLastMsg()
                }
            }
    }

    // 当有成员离开群组
    override fun onMemberLeave(groupID: String?, member: V2TIMGroupMemberInfo?) {
        if (groupID != activity.roomID) return
        log("有成员离开群组($groupID),离开了的用户信息：${member?.toJson()}")
        // Leave rows appear only on the pushing sides (RTMP or camera), never for PLAYER viewers.
        // A null member gives a row with a blank id and name.
        if (activity.liveType == LiveType.PUSH_BY_RTMP || activity.liveType == LiveType.PUSH_BY_CARMER) {
            activity.runOnUiThread {
                activity.adapter.addData(
                        LiveListBean(
                                member?.userID ?: "",
                                "",
                                member?.nickName ?: "", "离开了直播间", MsgType.Other
                        )
                )
                activity.toLastMsg()
            }
        }
    }

    //群被解散
    override fun onGroupDismissed(groupID: String?, opUser: V2TIMGroupMemberInfo?) {
        if (groupID != activity.roomID) return
        log("群组被解散($groupID)")
        // Only a viewer reacts to dismissal, stopping playback and swapping the anchor panel for
        // ll_top.
        if (activity.liveType == LiveType.PLAYER) {
            activity.mLivePlayer.stopPlay(false)
            activity.rlAnchor.visibility = View.GONE
            activity.ll_top.visibility = View.VISIBLE
        }
    }

    /*收到群自定义消息*/
    override fun onReceiveRESTCustomData(groupID: String?, customData: ByteArray?) {
        if (groupID != activity.roomID) return
        // The payload is only logged, and a null array logs as empty text; attribute changes below
        // are likewise only logged.
        log("收到自定义消息(${groupID})：customData->\$${String(customData ?: ByteArray(0))}")
    }

    /*群属性被修改*/
    override fun onGroupAttributeChanged(
        groupID: String?,
        groupAttributeMap: MutableMap<String, String>?
    ) {
        if (groupID != activity.roomID) return
        log("群属性被修改")
    }

    /*群度自定义字段被修改*/
    override fun onGroupInfoChanged(
        groupID: String?,
        changeInfos: MutableList<V2TIMGroupChangeInfo>?
    ) {
        if (groupID != activity.roomID) return
        activity.runOnUiThread {
            // This return ends only the posted block, not the callback.
            if (changeInfos == null || changeInfos.isEmpty()) return@runOnUiThread
            for (info in changeInfos) {
                log("群纬度自定义字段被修改->${info.toJson()}")
                when (info.key) {
                    "roomStatus" -> {
                        // Only "1" keeps a viewer on the anchor view. Pushers always take the else
                        // branch, so a value of "0" with PUSH_BY_RTMP still shows rlAnchor.
                        if (info.value != "1" && activity.liveType == LiveType.PLAYER) {
                            activity.ll_top.visibility = View.VISIBLE
                            activity.rlAnchor.visibility = View.GONE
                        } else {
                            activity.ll_top.visibility = View.GONE
                            activity.rlAnchor.visibility = View.VISIBLE
                        }
                    }
                    "allusernum" -> {
                        // A null parse counts as 0 viewers. bigSeeCount keeps the peak: 12 then 8
                        // leaves bigSeeCount at 12 while tvNumber shows 8.
                        val all = Gson().fromJson(info.value, AllGroupData::class.java)
                        val s = all?.usernum ?: 0
                        if (s > activity.bigSeeCount) {
                            activity.bigSeeCount = s
                        }
                        activity.tvNumber.text = "$s"
                        activity.updataUserRank(all?.userrank)
                    }
                    "likesCount" -> {
                        // A null or empty value shows 0.
                        activity.tvNumber2.text = if (info.value.isNullOrEmpty()) "0" else "${info.value}"
                    }
                    "introshops" -> {
                        try {
                            val m = Gson().fromJson(info.value, LiveShopShowTimeData::class.java)
                            // 开启动画
                            if (m != null) {
                                // The animation restarts only when a different shopid is set. A
                                // null parse stops it only if one is showing, while a parse
                                // failure stops it unconditionally.
                                if (m.shopid != activity.showTimeDpId) {
                                    activity.startShowTimeShopAnimtor(m)
                                } else {
                                    log("相同店铺被设置介绍，不做处理")
                                }
                            } else {
                                if (activity.showTimeDpId?.isNotEmpty() == true) {
                                    activity.stopShowTimeShopAnimtor()
                                }
                            }
                        } catch (e: Exception) {
                            activity.stopShowTimeShopAnimtor()
                        }
                    }
                    "introduceGoods" -> {
                        try {
                            val m = Gson().fromJson(info.value, LiveShopData::class.java)
                            // 开启动画
                            if (m != null) {
                                // Same rule as introshops, keyed by shortid against
                                // showTimeShopId.
                                if (m.shortid != activity.showTimeShopId) {
                                    activity.startShopAnimtor(m)
                                } else {
                                    log("相同商品被设置介绍，不做处理")
                                }
                            } else {
                                if (activity.showTimeShopId?.isNotEmpty() == true) {
                                    activity.stopShopAnimtor()
                                }
                            }
                        } catch (e: Exception) {
                            activity.stopShopAnimtor()
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
