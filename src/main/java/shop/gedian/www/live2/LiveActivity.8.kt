package shop.gedian.www.live2

import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView
import java.util.Date
import shop.gedian.www.R
import shop.gedian.www.utils.SharedPreferencesUtil
import shop.gedian.www.zww.AllGroupData
import shop.gedian.www.zww.LiveListBean
import shop.gedian.www.zww.LiveShopData
import shop.gedian.www.zww.LiveShopShowTimeData
import shop.gedian.www.zww.MsgType
import shop.gedian.www.zww.getCustomData
import shop.gedian.www.zww.log
import shop.gedian.www.zww.onGetGroupCustomData

// The live room's player and pusher setup, the group-data readers that fill the viewer count,
// likes, shop and show-time panels, and the system tips in the chat list.
// Members used here but declared elsewhere in the class:
// val tvNumber: TextView
// val rlAnchor: RelativeLayout
// val ll_top: LinearLayout
// var bigSeeCount: Int
// fun showGuide()
// fun updataUserRank(list: List<Live.UserRankBean>?)
// fun startShopAnimtor(mLiveShopData: LiveShopData)
// fun startShowTimeShopAnimtor(mLiveShopShowTimeData: LiveShopShowTimeData)
// fun setRommState(i: Int)
// fun callServiceImInOrOut(type: String)
// fun initMsgListener()
// fun initGroupListener()
// fun toLastMsg()
class LiveActivity : AppCompatActivity(), ITXLivePushListener, ITXLivePlayListener {

    /**
     * Stays 0 unless this side pushes the stream.
     */
    private var startLiveTime = 0L

    private val adapter: BaseQuickAdapter<LiveListBean, BaseViewHolder> = LiveChatAdapter(R.layout.live_chat)

    lateinit var rv: RecyclerView
    lateinit var tvNumber2: TextView

    //视频相关的必要参数
    lateinit var mTXCloudVideoView: TXCloudVideoView
    lateinit var mLivePlayer: TXLivePlayer//播放控件
    lateinit var mTXLivePusher: TXLivePusher
    lateinit var playFlvUrl: String
    lateinit var pushURL: String
    lateinit var roomID: String
    lateinit var liveType: LiveType

    override fun onPushEvent(p0: Int, p1: Bundle?) {
        //视频推流回调监听处理
        when (p0) {
            1007 -> {
                log("第一帧传输成功，推流地址：${p1?.get("EVT_USERID")}")
            }
            1008 -> {
                log("硬件加速已开启,推流地址${p1?.get("EVT_USERID")}")
            }
            1001 -> {
                //连接到rtmp服务器成功，时间戳
                log("连接到rtmp服务器成功，时间戳：${p1?.get("EVT_TIME")}")
            }
            1002 -> {
                log("开始推流,时间戳：${p1?.get("EVT_TIME")}")
            }
            1003 -> {
                //摄像头打开成功
                log("摄像头打开成功,即将开始推流到该地址：${p1?.get("EVT_USERID")}")
            }
            else -> {
                log("摄像头推流过程回调(onPushEvent)：p0:$p0,p1:$p1")
            }
        }
    }

    private fun initPlayer() {
        // playFlvUrl and mTXCloudVideoView must be set before this runs.
        mLivePlayer = TXLivePlayer(this).apply {
            val config = TXLivePlayConfig()
            setPlayListener(this@LiveActivity)
            setConfig(config)
            enableHardwareDecode(true) //开启硬件解码
            setPlayerView(mTXCloudVideoView)// 这里填入视频预览的 view
            setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
            startPlay(playFlvUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV)// 第二个参数代表视频类型，这里是 FLV 直播播放
        }
        if (liveType == LiveType.PLAYER) {
            //这里需要引导
            if (SharedPreferencesUtil.getBoolean(this@LiveActivity, "showGuide_live", true)) {
                showGuide()
            }
        }
    }

    private fun startPush() {
        // Needs initCamer first, since mTXLivePusher is lateinit.
        mTXLivePusher.startPusher(pushURL)
    }

    private fun startPreview() {
        mTXLivePusher.startCameraPreview(mTXCloudVideoView)
    }

    private fun initCamer() {
        mTXLivePusher = TXLivePusher(this).apply {
            val mLivePushConfig = TXLivePushConfig().apply {
                // 48000 Hz mono audio; the pause image is pushed while pushing is paused.
                setAudioSampleRate(48000)
                setAudioChannels(1)
                setPauseImg(BitmapFactory.decodeResource(resources, R.drawable.default_icon))
            }
            setConfig(mLivePushConfig)
            setPushListener(this@LiveActivity)
            setBeautyFilter(0, 5, 5, 5)//美颜部分
        }
    }

    private fun getDefaultIntentData() {
        // Both extras are required; without liveType the cast throws.
        liveType = intent.getSerializableExtra("liveType") as LiveType
        roomID = intent.getStringExtra("roomId")
    }

    internal fun createOrJoinAVChatGroup() {
        // Joins with an empty join message; JoinGroupCallback handles the result.
        V2TIMManager.getInstance().joinGroup(roomID, "", JoinGroupCallback(this))
    }

    internal fun initChatList() {
        // The system tip is added first so it heads the chat list before any group data or
        // messages arrive.
        addSystemTips()
        addShopView()
        addShowTimeShop()
        readRommNumber()
        readRommLikeNumber()
        initGroupListener()
        initMsgListener()
        // Pushers record the start time in epoch milliseconds and mark the room live; viewers
        // report entry and check whether the room has already ended.
        if (liveType == LiveType.PUSH_BY_CARMER || liveType == LiveType.PUSH_BY_RTMP) {
            adapter.addData(LiveListBean("", "", "", "恭喜您开播成功!", MsgType.System))
            toLastMsg()
            startLiveTime = Date().time
            setRommState(1)
        } else {
            callServiceImInOrOut("in")
            readRommState()
        }
    }

    //获取房间状态,1: 表示开播，其他非空值表示已结束
    private fun readRommState() {
        // The error callback leaves the views as they are.
        getCustomData(TIMGroupManager.getInstance(), roomID, "roomStatus", object : onGetGroupCustomData {
            override fun onSucc(data: String) {
                // An empty value counts as live, the same as "1"; any other non-empty value means
                // the room has ended, so the top bar replaces the anchor panel and playback stops.
                if (data.isNotEmpty() && data != "1") {
                    ll_top.visibility = View.VISIBLE
                    rlAnchor.visibility = View.GONE
                    mLivePlayer.stopPlay(false)
                } else {
                    ll_top.visibility = View.GONE
                    rlAnchor.visibility = View.VISIBLE
                }
            }

            override fun onError(msg: String) {

            }

        })
    }

    private fun addShowTimeShop() {
        getCustomData(TIMGroupManager.getInstance(), roomID, "introshops", object : onGetGroupCustomData {
            override fun onSucc(data: String) {
                // Parse errors are swallowed and a null result (such as from empty data) starts no
                // animation.
                try {
                    val mLiveShopShowTimeData =
                        Gson().fromJson(data, LiveShopShowTimeData::class.java)
                    mLiveShopShowTimeData?.let {
                        startShowTimeShopAnimtor(mLiveShopShowTimeData)
                    }
                } catch (local: Exception) {
                }
            }

            override fun onError(msg: String) {
            }
        })
    }

    private fun readRommNumber() {
        getCustomData(TIMGroupManager.getInstance(), roomID, "allusernum", object : onGetGroupCustomData {
            override fun onSucc(data: String) {
                log("直播间邀约排行榜：" + data)
                val mAllGroupData = Gson().fromJson(data, AllGroupData::class.java)
                // A null parse result or a missing usernum shows 0.
                val see = mAllGroupData?.usernum ?: 0
                // bigSeeCount only ever grows, so it keeps the peak viewer count, e.g. readings
                // 12, 30, 25 leave it at 30 while the label shows 25.
                if (see > bigSeeCount){
                    bigSeeCount = see
                }
                tvNumber.text = see.toString()
                updataUserRank(mAllGroupData?.userrank)
            }

            override fun onError(msg: String) {
            }

        })
    }

    private fun readRommLikeNumber() {
        getCustomData(TIMGroupManager.getInstance(), roomID, "likesCount", object : onGetGroupCustomData {
            override fun onSucc(data: String) {
                // The stored value is shown as is; an empty value shows "0".
                tvNumber2.text = if (data.isEmpty()) "0" else data
            }

            override fun onError(msg: String) {
            }
        })
    }

    private fun addShopView() {
        getCustomData(TIMGroupManager.getInstance(), roomID, "introduceGoods", object : onGetGroupCustomData {
            override fun onSucc(data: String) {
                // Same rule as the show-time shop: bad or empty data shows nothing.
                try {
                    val mLiveShopData = Gson().fromJson(data, LiveShopData::class.java)
                    mLiveShopData?.let {
                        startShopAnimtor(mLiveShopData)
                    }
                } catch (local: Exception) {
                }
            }

            override fun onError(msg: String) {

            }
        })
    }

    private fun addSystemTips() {
        adapter.addData(LiveListBean("", "", "", "欢迎来到直播间,直播间内严禁出现违法、违规、低俗色情等内容，若有违规行为请及时举报。如遇自称平台客服来电，以主动退款、账号异常等为由引导转账贷款的都是诈骗。请大家注意财产安全，谨防网络诈骗。", MsgType.System))
        rv.scrollToPosition(adapter.data.size - 1)
    }

}
