package shop.gedian.www.live2

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.kongzue.dialog.v3.MessageDialog
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMUserInfo
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ITXLivePushListener
import java.util.Date
import kotlin.random.Random
import kotlin.text.Charsets
import shop.gedian.www.R
import shop.gedian.www.live2.danmu.model.DanmakuEntity
import shop.gedian.www.live2.danmu.model.RichMessage
import shop.gedian.www.zww.Live
import shop.gedian.www.zww.LiveCustomMsgBean
import shop.gedian.www.zww.LiveListBean
import shop.gedian.www.zww.LiveShopData
import shop.gedian.www.zww.MsgType
import shop.gedian.www.zww.colorArr
import shop.gedian.www.zww.getCustomData
import shop.gedian.www.zww.log
import shop.gedian.www.zww.onGetGroupCustomData
import shop.gedian.www.zww.toJson

class LiveActivity : AppCompatActivity(), ITXLivePushListener, ITXLivePlayListener {

    lateinit var liveType: LiveType
    lateinit var roomID: String

    lateinit var rv: RecyclerView

    // 弹幕管理
    lateinit var mTCDanmuMgr: TCDanmuMgr
    lateinit var mTCDanmuMgr2: TCDanmuMgr

    //本场最高人气
    private var bigSeeCount = 0

    //开始时间
    private var startLiveTime = 0L


    /**
     * 初始化消息监听器
     */
    private fun initMsgListener() {
        V2TIMManager.getInstance().addSimpleMsgListener(object : V2TIMSimpleMsgListener() {
            override fun onRecvC2CTextMessage(msgID: String?, sender: V2TIMUserInfo?, text: String?) {
                log("收到 C2C 文本消息($msgID),sender:${sender?.toJson()},text:$text")
            }

            override fun onRecvC2CCustomMessage(msgID: String?, sender: V2TIMUserInfo?, customData: ByteArray?) {
                log("收到 C2C 自定义（信令）消息($msgID),sender:${sender?.toJson()},customData:${(customData
                        ?: ByteArray(0)).toString(Charsets.UTF_8)}")
            }

            override fun onRecvGroupTextMessage(
                msgID: String?,
                groupID: String?,
                sender: V2TIMGroupMemberInfo?,
                text: String?
            ) {
                // Group text messages from this room are only logged; chat arrives as custom
                // messages.
                if (groupID != roomID) return
                log("收到群文本消息($msgID),groupID:$groupID,sender:${sender?.toJson()},text:$text")
            }

            override fun onRecvGroupCustomMessage(
                msgID: String?,
                groupID: String?,
                sender: V2TIMGroupMemberInfo?,
                customData: ByteArray?
            ) {
                // The message listener is registered on the global IM manager, so it also receives
                // messages for other groups; only messages for this room are handled.
                if (groupID != roomID) return
                log("收到群文本消息($msgID),groupID:$groupID,sender:${sender?.toJson()},customData:${(customData
                        ?: ByteArray(0)).toString(Charsets.UTF_8)}")
                val gson = Gson()
                val jsonData = (customData?: ByteArray(0)).toString(Charsets.UTF_8)
                // A payload that is not valid JSON is logged and dropped. A null payload becomes
                // an empty string, which Gson parses to null, so it is dropped too.
                val customMsgBean = try {
                    gson.fromJson(jsonData, LiveCustomMsgBean::class.java)
                } catch (e: JsonParseException) {
                    log("群自定义消息解析失败($msgID):${e.message}")
                    null
                } ?: return
                val customMsgData = customMsgBean.data ?: return
                // 1 is chat, 8 and 4 are goods, 9 is also shown as chat and as a danmaku. Any
                // other type adds nothing, but toLastMsg still runs.
                when (customMsgData.msgType) {
                    // 聊天消息
                    1 -> {
                        // A sender whose userID matches mastInfo.account is shown as 主播. A leading
                        // "#" is stripped from the shown text, so "#hi" is listed as "hi".
                        adapter.addData(
                            LiveListBean(
                                customMsgData.account ?: "",
                                customMsgData.userid ?: "",
                                if (sender?.userID == mastInfo.account) "主播" else customMsgData.username,
                                if (customMsgData.content.toString()
                                        .startsWith("#")
                                ) customMsgData.content
                                    .toString().substring(1, customMsgData.content.toString().length) else customMsgData.content.toString(),
                                MsgType.Other
                            )
                        )
                        // Only chat that starts with "#" also becomes a danmaku, sent without the
                        // "#" and with a leading space.
                        if (customMsgData.content.toString().startsWith("#")) {
                            sendDanmu(
                                1, if (sender?.userID ==
                                    mastInfo.account
                                ) "主播" else customMsgData.username, " " +
                                        customMsgData.content.toString().substring(1, customMsgData.content.toString().length)
                            )
                        }
                    }
                    // 商品消息
                    8 -> {
                        val jsonData = try {
                            gson.fromJson(customMsgData.content.toString(), LiveShopData::class.java)
                        } catch (e: JsonParseException) {
                            log("商品消息解析失败($msgID):${e.message}")
                            null
                        } ?: return
                        // shortid must parse as an Int. Otherwise the goods message is logged and
                        // dropped, with no row added and no scroll.
                        val shortid = try {
                            jsonData.shortid.toInt()
                        } catch (e: NumberFormatException) {
                            log("商品消息解析失败($msgID):${e.message}")
                            return
                        }
                        // Type 8 and type 4 build the same goods row; they differ only in MsgType,
                        // JLG here and Shop below.
                        adapter.addData(
                            LiveListBean(
                                customMsgData.account ?: "",
                                customMsgData.userid ?: "",
                                "我",
                                Live.Goodslist(
                                    Live.Goodsdata(
                                        "", jsonData.name, jsonData.pic, jsonData.price, 0, shortid, 0, 0F, 0
                                    ), "", "", "", 0F, jsonData.type
                                ).toJson(),
                                MsgType.JLG
                            )
                        )
                    }
                    // 商品消息
                    4 -> {
                        val jsonData = try {
                            gson.fromJson(customMsgData.content.toString(), LiveShopData::class.java)
                        } catch (e: JsonParseException) {
                            log("商品消息解析失败($msgID):${e.message}")
                            null
                        } ?: return
                        val shortid = try {
                            jsonData.shortid.toInt()
                        } catch (e: NumberFormatException) {
                            log("商品消息解析失败($msgID):${e.message}")
                            return
                        }
                        adapter.addData(
                            LiveListBean(
                                customMsgData.account ?: "",
                                customMsgData.userid ?: "",
                                "我",
                                Live.Goodslist(
                                    Live.Goodsdata(
                                        "", jsonData.name, jsonData.pic, jsonData.price, 0, shortid, 0, 0F, 0
                                    ), "", "", "", 0F, jsonData.type
                                ).toJson(),
                                MsgType.Shop
                            )
                        )
                    }
                    9 -> {
                        adapter.addData(
                            LiveListBean(
                                customMsgData.account ?: "",
                                customMsgData.userid ?: "",
                                customMsgData.username,
                                if (customMsgData.content.toString()
                                        .startsWith("#")
                                ) customMsgData.content
                                    .toString().substring(1, customMsgData.content.toString().length) else customMsgData.content.toString(),
                                MsgType.Other
                            )
                        )
                        // Type 9 always becomes a danmaku, and its text keeps any leading "#",
                        // unlike the list row above.
                        sendDanmu(1, customMsgData.username, " " + customMsgData.content.toString())
                    }
                }
                toLastMsg()
            }
        })
    }

    /**
     * 初始化群监听器
     */
    private fun initGroupListener() {
        V2TIMManager.getInstance().setGroupListener(object : V2TIMGroupListener() {
            override fun onMemberEnter(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
                log("onMemberEnter,groupID:$groupID,memberList:${memberList?.toJson()}")
            }

            override fun onMemberLeave(groupID: String?, member: V2TIMGroupMemberInfo?) {
                log("onMemberLeave,groupID:$groupID,member:${member?.toJson()}")
            }
        })
    }

    /**
     * 聊天消息列表适配器
     */
    val adapter: BaseQuickAdapter<LiveListBean, BaseViewHolder> =
        object : BaseQuickAdapter<LiveListBean, BaseViewHolder>(R.layout.live_chat) {
            override fun convert(helper: BaseViewHolder, item: LiveListBean?) {
            }
        }

    /**
     * 发送弹幕
     * 0默认弹幕 1随机颜色弹幕
     */
    fun sendDanmu(index: Int, name: String, content: String) {
        val danmakuEntity = DanmakuEntity()
        danmakuEntity.type = 0
        danmakuEntity.richText = arrayListOf(
            RichMessage().apply {
                type = "text"
                color = "98D8EE"
                setContent(name)
            },
            RichMessage().apply {
                type = "text"
                // index 1 picks a random entry from colorArr for the content; any other index uses
                // white.
                color = if (index == 1) colorArr[Random.nextInt(colorArr.size)] else "FFFFFF"
                setContent(content)
            }
        )
        // index 0 goes to mTCDanmuMgr2 and every other index to mTCDanmuMgr; only name and content
        // are passed on.
        if (index == 0) {
            mTCDanmuMgr2.addDanmu("", name, content)
        } else {
            mTCDanmuMgr.addDanmu("", name, content)
        }
    }

    /**
     * 滚动到消息最后
     */
    var canScroll = true
    fun toLastMsg() {
        // While canScroll is false, new messages are still added but the list is not moved.
        if (canScroll) {
            rv.scrollToPosition(adapter.data.size - 1)
            log("滑动到最后一个消息位置")
        }
    }

    /**
     * 退出房间
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MessageDialog.build(this@LiveActivity).apply {
                setMessage("是否退出直播间")
                setOkButton("退出")
                setCancelButton("取消")
                setOkButton { _, _ ->
                    exitRoom()
                    true
                }
                show()
            }
            // super.onKeyDown is not called for back, so the activity stays open; only the
            // dialog's OK button leads to exitRoom.
            return false
        } else
            return super.onKeyDown(keyCode, event)
    }

    fun exitRoom() {
        // For camera push, likesCount is read from the group's custom data and the room state is
        // set to 2.
        if (liveType == LiveType.PUSH_BY_CARMER) {
            showPUSH_BY_CARMERLiveData()
            setRommState(2)
        }
        // For the player, the server is told "out" and playback stops whether quitGroup succeeds
        // or fails.
        if (liveType == LiveType.PLAYER) {
            V2TIMManager.getInstance().quitGroup(roomID, object : V2TIMCallback {
                override fun onError(p0: Int, p1: String?) {
                    callServiceImInOrOut("out")
                    log("退出群组失败,p0:$p0,p1:$p1")
                    mLivePlayer.stopPlay(true)
                    finish()
                }

                override fun onSuccess() {
                    callServiceImInOrOut("out")
                    log("退出群组成功")
                    mLivePlayer.stopPlay(true)
                    finish()
                }

            })
        }
        if (liveType == LiveType.PUSH_BY_RTMP) {
            showPUSH_BY_RTMPLiveData()
            setRommState(2)
        }
        // This finish() runs right away for every live type, whatever the callbacks and dialogs
        // above still have pending.
        finish()
    }

    // 显示点赞
    fun showPUSH_BY_CARMERLiveData() {
        val instance = TIMGroupManager.getInstance()
        instance.getCustomData(roomID, "likesCount", object : onGetGroupCustomData {
            override fun onSuccess(data: String) {
                log("likesCount:$data")
            }
        })
    }

    // 显示直播数据
    fun showPUSH_BY_RTMPLiveData() {
        MessageDialog.build(this@LiveActivity).apply {
            setTitle("直播数据")
            setMessage(
                    "本场最高人气: ${bigSeeCount}人次\n" +
                    "本场直播时间: ${millis2FitTimeSpan(Date().time - startLiveTime)}")
            setOkButton("好的")
            // The dialog cannot be cancelled, so OK is the only way to close it; OK stops playback
            // and finishes the activity.
            setCancelable(false)
            setOkButton { _, _ ->
                mLivePlayer.stopPlay(true)
                finish()
                true
            }
            show()
        }
    }

    /**
     * Splits elapsed milliseconds into units and skips zero units except seconds. For example,
     * 3,723,000 ms gives "1时2分3秒", 86,405,000 ms gives "1天5秒", and 0 gives "0秒". Leftover
     * milliseconds are truncated.
     */
    fun millis2FitTimeSpan(millis: Long): String {
        val day = millis / 86400000L
        val hour = millis % 86400000L / 3600000L
        val minute = millis % 3600000L / 60000L
        val second = millis % 60000L / 1000L
        val sb = StringBuffer()
        if (day != 0L) sb.append("${day}天")
        if (hour != 0L) sb.append("${hour}时")
        if (minute != 0L) sb.append("${minute}分")
        sb.append("${second}秒")
        return sb.toString()
    }

    override fun onPlayEvent(p0: Int, p1: Bundle?) {
        log("播放回调:p0:$p0,p1:${p1?.toJson()}")
    }

    override fun onNetStatus(p0: Bundle?) {
    }

}
