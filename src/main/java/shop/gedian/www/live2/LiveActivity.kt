/*
 * Runs one live-streaming room, either as a host pushing the camera, as a host watching their own
 * RTMP-pushed stream, or as a viewer playing the FLV stream, and wraps that video with a chat room
 * backed by an IM group. onCreate binds views, lists and listeners and reads the live type and
 * room ID from the intent. loadRommData then fetches the room from the server, fills the header
 * and starts pushing or playing. It then joins the IM group whose ID is the room ID. initChatList
 * reads the group's custom fields for the featured goods, featured shops, member count, likes and
 * room status, and registers the message and group listeners. Popups for goods, shops, rankings,
 * sharing and reporting all read state that setViewData and getJLG store on the activity, and
 * leaving goes through onKeyDown and exitRoom, which differ by live type.
 */
package shop.gedian.www.live2

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.binioter.guideview.GuideBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.codingending.popuplayout.PopupLayout
import com.contrarywind.view.WheelView
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.kongzue.dialog.v3.FullScreenDialog
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.shehuan.niv.NiceImageView
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMUserInfo
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.yqw.hotheart.HeartRelativeLayout
import de.hdodenhof.circleimageview.CircleImageView
import github.ll.view.FloatOnKeyboardLayout
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlin.text.Charsets
import kotlin.text.trim
import master.flame.danmaku.ui.widget.DanmakuView
import org.jetbrains.anko.sdk27.coroutines.onEditorAction
import org.jetbrains.anko.setTextColorResource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rx.Observable
import rx.Subscription
import shop.gedian.www.AlwasLiveGuideView
import shop.gedian.www.R
import shop.gedian.www.data.XzConfig
import shop.gedian.www.im.IMUserInfoActivity2
import shop.gedian.www.live2.danmu.model.DanmakuEntity
import shop.gedian.www.live2.danmu.model.RichMessage
import shop.gedian.www.utils.SharedPreferencesUtil
import shop.gedian.www.zww.InviteRankUser
import shop.gedian.www.zww.AllGroupData
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.BaseRe5
import shop.gedian.www.zww.JLGGG
import shop.gedian.www.zww.Live
import shop.gedian.www.zww.LiveCustomMsgBean
import shop.gedian.www.zww.LiveCustomMsgData
import shop.gedian.www.zww.LiveListBean
import shop.gedian.www.zww.LiveSharedPic
import shop.gedian.www.zww.LiveShopData
import shop.gedian.www.zww.LiveShopShowTimeData
import shop.gedian.www.zww.MsgType
import shop.gedian.www.zww.PopupLayout2
import shop.gedian.www.zww.Util.ScreenUtils
import shop.gedian.www.zww.WebViewPage
import shop.gedian.www.zww.buildImageUrl
import shop.gedian.www.zww.callSetviceInOrOut
import shop.gedian.www.zww.colorArr
import shop.gedian.www.zww.getCustomData
import shop.gedian.www.zww.getJLG
import shop.gedian.www.zww.getLiveYqRank
import shop.gedian.www.zww.getMyLiveYq
import shop.gedian.www.zww.getPlayerUrl
import shop.gedian.www.zww.getShareLivePic
import shop.gedian.www.zww.likeOrDisLike_
import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.log
import shop.gedian.www.zww.onGetGroupCustomData
import shop.gedian.www.zww.toJson
import shop.gedian.www.zww.toast
import shop.gedian.www.zww.updateCustomData

/**
 * Implements both the pusher and player listener interfaces because one class serves every live
 * type; helper listener and callback classes receive this activity and reach its internal and
 * public members.
 */
class LiveActivity : AppCompatActivity(), ITXLivePushListener, ITXLivePlayListener, UiActivity {


    /**
     * Read in getDefaultIntentData and consulted throughout to choose between camera push,
     * RTMP-host playback and viewer playback; reading it before that call throws.
     */
    lateinit var liveType: LiveType
    /**
     * Serves both as the IM group ID and as the key for every server request made from this
     * screen.
     */
    lateinit var roomID: String
    /**
     * Assigned by loadRommData only for camera push, which is the only type that calls startPush.
     */
    lateinit var pushURL: String
    /**
     * Assigned by loadRommData for both the RTMP host and the viewer; initPlayer starts playback
     * from it.
     */
    lateinit var playFlvUrl: String

    //视频相关的必要参数
    lateinit var mTXCloudVideoView: TXCloudVideoView
    /**
     * Created only in initCamer, so it exists only for camera push; the switch-camera button that
     * uses it is shown only for that type.
     */
    lateinit var mTXLivePusher: TXLivePusher
    /**
     * Created only in initPlayer, which runs for the RTMP host and the viewer; the exit paths of
     * those two types stop it.
     */
    lateinit var mLivePlayer: TXLivePlayer
    lateinit var iv_project_logo: NiceImageView
    lateinit var iv_dp_logo: NiceImageView
    lateinit var iv_shop_logo: NiceImageView

    /**
     * This view field and the others through vb are bound in initView, which onCreate runs before
     * any other setup reads them.
     */
    lateinit var iv: CircleImageView
    lateinit var rv: RecyclerView
    lateinit var rv_up_user_logo: RecyclerView
    lateinit var rl_project_anim: RelativeLayout
    lateinit var rl_dp_anim: RelativeLayout
    lateinit var rl_shop_anim: RelativeLayout
    lateinit var project_title: TextView
    lateinit var project_content: TextView
    lateinit var tvTitle: TextView
    lateinit var tvLike: TextView
    lateinit var tvTopText: TextView
    lateinit var tvNumber: TextView
    lateinit var tvNumber2: TextView
    lateinit var ivReport: ImageView
    lateinit var ivSwitchCamers: ImageView
    lateinit var ivShared: ImageView
    lateinit var tvDpTitle: TextView
    lateinit var tvDpSubTitle: TextView
    lateinit var ivDpList: ImageView
    lateinit var ivShopList: ImageView
    lateinit var tvShopTitle: TextView
    lateinit var tvShopPrice: TextView
    lateinit var buy_text: TextView
    lateinit var et_input: EditText
    lateinit var close: ImageView
    lateinit var ll_top: LinearLayout
    lateinit var mDanmakuView: DanmakuView
    lateinit var mDanmakuView2: DanmakuView
    lateinit var vb: View

    // 弹幕管理
    lateinit var mTCDanmuMgr: TCDanmuMgr
    /**
     * The second danmaku manager drives the second danmaku view; sendDanmu routes index 0 here and
     * every other index to the first manager.
     */
    lateinit var mTCDanmuMgr2: TCDanmuMgr
    /**
     * The layout the keyboard-aware root keeps above the soft keyboard; readRommState also hides
     * it once the room has ended.
     */
    lateinit var rlAnchor: RelativeLayout

    var subs: Subscription? = null
    /**
     * Holds the interval subscription of the test auto-sender, so that stopping the test and
     * onDestroy can dispose it.
     */
    private var disposable: Disposable? = null
    /**
     * Receives double taps through LiveActivityDoubleClickListener, which initListener installs.
     */
    lateinit var mHeartRelativeLayout: HeartRelativeLayout
    var touch: Disposable? = null

    //本场最高人气
    var bigSeeCount = 0  //围观次数
    /**
     * Used by setUserRewardNumber both to size the wheel and to pick its preselected index.
     */
    var rewardNumber = 0 //打赏次数

    // 直播间点赞数
    var likeCount = 0 //点赞次数

    /**
     * Set to the current time when a host's chat list is initialized; the RTMP summary measures
     * the broadcast length from it.
     */
    var startLiveTime = 0L  //直播开始时间戳
    var startLikeTime = 0L  //点赞开始时间戳
    /**
     * Filled by setViewData; sharedToWx reads its logo and name, so sharing depends on the room
     * data having loaded.
     */
    lateinit var liveShopInfo: Live.Shopinfo
    var animTimer :Observable<Long>? = null
    /**
     * Taken from the room data's introshops; drives the related-shop popup and takes part in the
     * empty check in showPop.
     */
    var showTimeShopData: List<LiveShopShowTimeData>? = null
    var animTimerShowTimeShop :Observable<Long>? = null
    /**
     * The room owner's user ID taken from the room data and sent by likeOrDisLike as the
     * subscription target.
     */
    lateinit var liveUserId: String
    var showTimeShopId : String?=null
    var showTimeDpId :  String?=null
    /**
     * The room's text content from the server, used as the mini-program share title.
     */
    lateinit var liveContent: String
    /**
     * Host info from the room data; its account is compared with each chat sender's user ID to
     * label the host's messages.
     */
    lateinit var mastInfo: Live.Masterinfo
    var shopType = 0

    /**
     * One wait dialog shared by the two share loaders; each loader replaces it and dismisses it
     * when its request ends.
     */
    private var tipDialog :TipDialog? = null
    /**
     * Kept as fields so that later actions, such as sendShowNow and cancleShowNow for the goods
     * popup, can dismiss the open popup.
     */
    var dpPopupLayout: PopupLayout? = null
    var shopPopupLayout: PopupLayout? = null

    /**
     * Nullable because they are looked up without a cast and are always reached through safe
     * calls.
     */
    private var civ_logo: CircleImageView? = null
    private var tv_name_nu: TextView? = null
    private var tv_like_or: TextView? = null
    /**
     * Filled by getJLG only for host types, so it stays null for viewers; showPop uses it for the
     * group-buy section and for its empty check.
     */
    private var jlgData: List<JLGGG.DataX>? = null

    /**
     * These three adapters are created once with the activity and reused every time a popup opens,
     * so each opening resets their data and click listeners.
     */
    private val jlAdapter = JlAdapter(this, R.layout.live_bottom_rv_item2)
    private val projectAdapter = ProjectAdapter(this, R.layout.live_bottom_rv_item2)
    private val gldpAdapter = GldpAdapter(this, R.layout.live_bottom_rv_item3)

    /**
     * The chat list adapter; it is public so that helper classes can append entries and read
     * items.
     */
    val adapter: BaseQuickAdapter<LiveListBean, BaseViewHolder> = LiveListAdapter(R.layout.live_chat)
    /**
     * Feeds the horizontal row of top-user avatars that readRommNumber refreshes.
     */
    private val upLogoAdapter = UpLogoAdapter(R.layout.top_logo)

    /**
     * The selected tab of the rank popup: 0, 1 or 2 chooses which endpoint loadRankList calls. The
     * popup does not reset it, so reopening keeps the last tab.
     */
    var adapterIndex: Int = 0

    /**
     * Replaced by setViewData with the room's goods, or with an empty list when the server sends
     * none.
     */
    private var goodsShopList: ArrayList<Live.Goodslist> = arrayListOf()
    private var projectList: ArrayList<Live.ProjectList> = arrayListOf()
    /**
     * This user's cached IM profile; sendInputMsg fetches the profile first whenever this is still
     * null.
     */
    var user: V2TIMUserFullInfo? = null

    /**
     * 滚动到消息最后
     */
    private var canScroll = true

    /**
     * Rank paging state: the page starts at 1 and advances after each successful load. The page
     * size ends up as 15 on every refresh because loadRankList overwrites the 10 that the popup
     * sets.
     */
    private var rankListPage  = 1
    private var rankListSize  = 10
    /**
     * Invitation rules text taken from the room data and shown by the rank popup's info dialog.
     */
    private var yqcontent = ""
    var user_2: V2TIMUserFullInfo? = null
    /**
     * Kept in a field so that onDestroy can unregister the same listener instance that
     * initMsgListener added.
     */
    private var msgListener: V2TIMSimpleMsgListener? = null

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    /**
     * These getters expose the shared adapters under their base type to the helper classes that
     * fill them.
     */
    fun getJlAdapter(): BaseQuickAdapter<JLGGG.DataX, BaseViewHolder> {
        return jlAdapter
    }

    fun getProjectAdapter(): BaseQuickAdapter<Live.ProjectList, BaseViewHolder> {
        return projectAdapter
    }

    fun getGldpAdapter(): BaseQuickAdapter<LiveShopShowTimeData, BaseViewHolder> {
        return gldpAdapter
    }

    fun getUpLogoAdapter(): BaseQuickAdapter<Live.UserRankBean, BaseViewHolder> {
        return upLogoAdapter
    }

    //测试弹幕
    fun startSendTestMsg() {
        // The button's label is the only on/off state: "STOP" means a sender is running, anything
        // else starts one.
        var btTest: Button = findViewById<View>(R.id.bt_test) as Button
        if (btTest.text == "STOP") {
            disposable?.dispose()
            btTest.text = "START"
            Toast.makeText(this, "停止成功", Toast.LENGTH_LONG).show()
        } else {
            var et: EditText = findViewById<View>(R.id.et_test) as EditText

            // 输入格式为 "间隔毫秒#消息"
            var string = et.text.toString()

            // For example, "500#hi" sends "hi" every 500 ms, with the first send one interval
            // after start. Input without "#" throws on the index, and a non-numeric interval
            // throws while parsing.
            disposable = io.reactivex.Observable.interval(string.split("#")[0].toLong(),  //例子中延时
                    TimeUnit.MILLISECONDS)
                    .subscribe { eachItem -> sendInputMsg(string.split("#")[1]) }

            btTest.text = "STOP"
            Toast.makeText(this, "已开始自动发送消息:" + string.split("#")[1] + ",时间间隔为：" + string.split("#")[0] + " ms", Toast.LENGTH_LONG).show()
        }

    }

    fun getGoodsShopList(): ArrayList<Live.Goodslist> {
        return goodsShopList
    }

    fun setGoodsShopList(goodsShopList: ArrayList<Live.Goodslist>) {
        this.goodsShopList = goodsShopList
    }

    fun getProjectList(): ArrayList<Live.ProjectList> {
        return projectList
    }

    fun setProjectList(projectList: ArrayList<Live.ProjectList>) {
        this.projectList = projectList
    }

    /**
     * Sets up the screen; every later step depends on the views that initView binds and on the
     * intent data read before loadRommData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake for as long as the live screen is in the window.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.live_aty)
        val rootViewV: FloatOnKeyboardLayout = findViewById(R.id.root_view) as FloatOnKeyboardLayout
        // Anchoring to rlAnchor makes the root move the input row above the soft keyboard.
        rootViewV.setAnchor(findViewById(R.id.rlAnchor));
        rootViewV.setPopupListener(object : FloatOnKeyboardLayout.OnKeyboardPopupListener {
            override fun onKeyboardPopup(keyboardIsPopup: Boolean) {
                // When the keyboard closes, the camera refocuses at the screen center; the video
                // view is bound later in onCreate, but before any keyboard event can arrive.
                if (!keyboardIsPopup) {
                    mTXCloudVideoView.onTouchFocus(ScreenUtils.getScreenWidth(this@LiveActivity) / 2, ScreenUtils.getScreenHeight(this@LiveActivity) / 2) //在onCreate里面调用
                }
            }
        })
        // The order matters: initRv and initListener use views bound by initView, and loadRommData
        // needs the roomID and liveType that getDefaultIntentData reads.
        initView()//初始化view
        initRv()//初始话聊天栏
        initListener()//初始化监听器
        getDefaultIntentData()//初始化数据
        loadRommData()//获取数据
        // Wires the test button to the auto-sender, which toggles between starting and stopping.
        val btTest: Button = findViewById<View>(R.id.bt_test) as Button
        btTest.setOnClickListener { v -> startSendTestMsg() }

    }

    /**
     * Shows a spotlight over the subscribe label for viewers; auto-dismiss is off, so only tapping
     * the guide's text closes it.
     */
    private fun showGuide() {
        val builder = GuideBuilder()
        builder.setTargetView(findViewById(R.id.tvLike))
                .setAlpha(195)
                .setHighTargetCorner(80)
                .setHighTargetPadding(0)

        builder.setOnVisibilityChangedListener(BottomGuideListener(this))
        val alwaysLiveGuideView = AlwasLiveGuideView()
        builder.addComponent(alwaysLiveGuideView)

        builder.setAutoDismiss(false);
        val guide = builder.createGuide();
        guide.show(this);
        alwaysLiveGuideView.textView.setOnClickListener {
            guide.dismiss()
        }


    }

    /**
     * The chat list is vertical and the top-user avatars scroll horizontally.
     */
    private fun initRv() {

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter

        rv_up_user_logo.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_up_user_logo.adapter = upLogoAdapter

    }

    private fun initListener() {
        mHeartRelativeLayout.setOnDoubleClickListener(LiveActivityDoubleClickListener(this))
        tv_like_or?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The label itself is the state: "订阅" means not subscribed yet, so a tap
                // subscribes with type 1; any other label unsubscribes with 0.
                likeOrDisLike(if (tv_like_or?.text == "订阅") 1 else 0)
            }

        })
        tvLike?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                likeOrDisLike(if (tvLike.text == "订阅") 1 else 0)
            }

        })

        close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes a null event so the close button shows the same exit confirmation as the
                // back key; the back branch never reads the event.
                onKeyDown(KeyEvent.KEYCODE_BACK, null)
            }
        })

        ivSwitchCamers.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The button is visible only for camera push, the only type that creates the
                // pusher.
                mTXLivePusher.switchCamera()
            }
        })
        ivReport.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showReportDialog()
            }
        })

        ivShopList.setOnClickListener(ShopListClickListener(this))

        ivDpList.setOnClickListener(DpListClickListener(this))

        ivShared.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showSharePop()
            }
        })

        et_input.onEditorAction { v, actionId, event ->
            val ims = et_input.text.toString()
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Empty and whitespace-only input is ignored, and only the keyboard's send action
                // triggers sending.
                if (ims.isEmpty()) {
                    return@onEditorAction
                }
                if (ims.trim().isEmpty()) {
                    return@onEditorAction
                }

                sendInputMsg(ims)
            }
        }

        adapter.setOnItemClickListener(ItemClickListener(this))

        rl_shop_anim.setOnClickListener(IntroduceGoodsClickListener(this))

        rl_project_anim.setOnClickListener(ProjectClickListener(this))

        rl_dp_anim.setOnClickListener(ShowTimeClickListener(this))

        rv.setOnTouchListener(TouchListener(this))

        // A tap on any avatar opens the whole ranking, whatever the position.
        upLogoAdapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                showUserRankPop()
            }

        })


    }

    //观众排行榜
    private fun showUserRankPop(){
        // Each opening builds a fresh popup and a fresh rank adapter, and starts paging from the
        // first page.
        rankListPage = 1
        rankListSize = 10
        val view = View.inflate(this@LiveActivity, R.layout.live_bottom_userinfo4, null)
        val popup = PopupLayout.init(this@LiveActivity, view)
        popup.setHeight(580, true)
        val tvInfo = view.findViewById<TextView>(R.id.tvInfo)
        val ivclose = view.findViewById<ImageView>(R.id.iv_close)
        ivclose.setOnClickListener(UserRankPopDismissListener(popup))
        val xrv = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        val bgm = view.findViewById<BGARefreshLayout>(R.id.bgm)
        val searchkey = view.findViewById<EditText>(R.id.et_search)
        val tab1 = view.findViewById<TextView>(R.id.tv_tab1)
        val tab2 = view.findViewById<TextView>(R.id.tv_tab2)
        val tab3 = view.findViewById<TextView>(R.id.tv_tab3)
        //排行榜
        val adapterYy = UserRankAdapter(R.layout.bo_5)
        xrv.layoutManager = LinearLayoutManager(this@LiveActivity)
        xrv.adapter = adapterYy
        // Pull-to-refresh reloads from page 1 and load-more appends the next page; both use the
        // current search text, and load-more always returns true.
        bgm.setDelegate(object :BGARefreshLayout.BGARefreshLayoutDelegate{
            override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout): Boolean {
                loadRankList(false, adapterYy, refreshLayout, searchkey.text.toString())
                return true
            }

            override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout) {
                loadRankList(true, adapterYy, refreshLayout, searchkey.text.toString())
            }

        })

        searchkey.onEditorAction { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // A search starts again from page 1; no refresh layout is passed, so there is no
                // indicator to end.
                loadRankList(true, adapterYy, null, v?.text.toString())
            }
        }
        bgm.setRefreshViewHolder(BGANormalRefreshViewHolder(this@LiveActivity,true))
        //排行榜数据
        tab1.setOnClickListener(UserRankTabFirstListener(this,tab1, tab2, tab3,adapterYy, searchkey))
        tab2.setOnClickListener(UserRankTabSecondListener(this,tab1, tab2, tab3,adapterYy, searchkey))
        // The selected tab is drawn red and the others black; adapterIndex is set before the load
        // so that loadRankList picks the invitees endpoint.
        tab3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                adapterIndex = 2
                tab1.setTextColor(Color.parseColor("#000000"))
                tab2.setTextColor(Color.parseColor("#000000"))
                tab3.setTextColor(Color.parseColor("#ffff0000"))
                loadRankList(true, adapterYy, null, searchkey.text.toString())
            }
        })

        // The first load uses whatever tab adapterIndex still holds from the last opening.
        loadRankList(true, adapterYy, null, searchkey.text.toString())

        tvInfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val s = MessageDialog.build(this@LiveActivity)
                s.setTitle("邀约规则")
                s.setMessage(yqcontent)
                s.setOkButton("好的")
                // The second setOkButton call attaches the dismiss listener to the button that the
                // first call labelled.
                s.setOkButton(DialogDismissClickListener)
                s.show()
            }
        })

        adapterYy.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                if (adapterIndex != 2) {
                    // Items are cast to InviteRankUser, so every entry RankAdapter holds must be of that
                    // type or the click throws ClassCastException.
                    showLiveUserInfo(0, adapterYy.data[position] as InviteRankUser)
                } else {
                    showLiveUserInfo(1, adapterYy.data[position] as InviteRankUser)
                }
            }
        })

        popup.setUseRadius(false)
        popup.show(PopupLayout.POSITION_BOTTOM)
    }

    /**
     * Loads one page of the ranking into the given adapter. Index 0 asks for the "all" scope, 1
     * for "newuser", and 2 for the caller's own invitees; all three handle responses the same way.
     * Example: a refresh requests page 1 of 15 and moves the page to 2, and the next load-more
     * requests page 2 and appends it.
     */
    fun loadRankList(
        isRe: Boolean,
        adapter: BaseQuickAdapter<InviteRankUser, BaseViewHolder>,
        refreshLayout: BGARefreshLayout?,
        keyword: String?
    ) {
        if (isRe) {
            rankListPage = 1
            rankListSize = 15
            // Clears the list at once so old rows are not shown while the refreshed page is
            // loading.
            adapter.setNewData(null)
        }
        when (adapterIndex) {
            0 -> {
                getLiveYqRank(roomID, "all", rankListPage, rankListSize,keyword)
                    .enqueue(object : Callback<BaseRe5> {
                        override fun onFailure(call: Call<BaseRe5>, t: Throwable) {
                            toast(this@LiveActivity, "数据解析失败")
                            adapter.setNewData(null)
                            if (isRe) {
                                refreshLayout?.endRefreshing()
                            } else {
                                refreshLayout?.endLoadingMore()
                            }
                        }

                        override fun onResponse(call: Call<BaseRe5>, response: Response<BaseRe5>) {
                            // Success needs both an HTTP success and a body code of 0; a missing
                            // inner list becomes empty instead of failing.
                            if (response.isSuccessful && response.body()?.code == 0) {
                                val data = response.body()?.data?.data ?: ArrayList()
                                val dataList = ArrayList<InviteRankUser>()
                                data.forEach {
                                    dataList.add(it)
                                }
                                // The page advances only on success, so a failed load-more retries
                                // the same page.
                                rankListPage++
                                if (isRe) {
                                    refreshLayout?.endRefreshing()
                                    adapter.setNewData(dataList)
                                } else {
                                    refreshLayout?.endLoadingMore()
                                    adapter.addData(dataList)
                                }
                            } else {
                                if (isRe) {
                                    refreshLayout?.endRefreshing()
                                } else {
                                    refreshLayout?.endLoadingMore()
                                }
                                // Any other outcome ends whichever indicator is running and
                                // empties the list, for refresh and load-more alike.
                                adapter.setNewData(null)
                            }
                        }
                    })
            }
            // Same flow as the first tab, but scoped to new users.
            1 -> {
                getLiveYqRank(roomID, "newuser", rankListPage, rankListSize,keyword)
                    .enqueue(object : Callback<BaseRe5> {
                        override fun onFailure(call: Call<BaseRe5>, t: Throwable) {
                            toast(this@LiveActivity, "数据解析失败")
                            adapter.setNewData(null)
                            if (isRe) {
                                refreshLayout?.endRefreshing()
                            } else {
                                refreshLayout?.endLoadingMore()
                            }
                        }

                        override fun onResponse(call: Call<BaseRe5>, response: Response<BaseRe5>) {
                            if (response.isSuccessful && response.body()?.code == 0) {
                                val data = response.body()?.data?.data ?: ArrayList()
                                val dataList = ArrayList<InviteRankUser>()
                                data.forEach {
                                    dataList.add(it)
                                }
                                rankListPage++
                                if (isRe) {
                                    refreshLayout?.endRefreshing()
                                    adapter.setNewData(dataList)
                                } else {
                                    refreshLayout?.endLoadingMore()
                                    adapter.addData(dataList)
                                }
                            } else {
                                if (isRe) {
                                    refreshLayout?.endRefreshing()
                                } else {
                                    refreshLayout?.endLoadingMore()
                                }
                                adapter.setNewData(null)
                            }
                        }
                    })
            }
            // Same flow, but through getMyLiveYq, which takes no scope argument.
            2 -> {
                getMyLiveYq(roomID, rankListPage, rankListSize,keyword)
                    .enqueue(object : Callback<BaseRe5> {
                        override fun onFailure(call: Call<BaseRe5>, t: Throwable) {
                            toast(this@LiveActivity, "数据解析失败")
                            adapter.setNewData(null)
                            if (isRe) {
                                refreshLayout?.endRefreshing()
                            } else {
                                refreshLayout?.endLoadingMore()
                            }
                        }

                        override fun onResponse(call: Call<BaseRe5>, response: Response<BaseRe5>) {
                            if (response.isSuccessful && response.body()?.code == 0) {
                                val data = response.body()?.data?.data ?: ArrayList()
                                val dataList = ArrayList<InviteRankUser>()
                                data.forEach {
                                    dataList.add(it)
                                }
                                rankListPage++
                                if (isRe) {
                                    refreshLayout?.endRefreshing()
                                    adapter.setNewData(dataList)
                                } else {
                                    refreshLayout?.endLoadingMore()
                                    adapter.addData(dataList)
                                }
                            } else {
                                if (isRe) {
                                    refreshLayout?.endRefreshing()
                                } else {
                                    refreshLayout?.endLoadingMore()
                                }
                                adapter.setNewData(null)
                            }
                        }
                    })
            }
        }
    }

    /**
     * Shows a ranked user's card with their inviter, their invite count, a button to their shop
     * and a button to their IM profile.
     */
    private fun showLiveUserInfo(position: Int, item: InviteRankUser) {

        val view = View.inflate(this, R.layout.live_bottom_userinfo_2, null)
        val popupLayout = PopupLayout2.init(this, view)

        val civ = view?.findViewById<CircleImageView>(R.id.civ)
        val tvName = view?.findViewById<TextView>(R.id.tvName)
        val tvId = view?.findViewById<TextView>(R.id.tvId)
        val tvL = view?.findViewById<TextView>(R.id.tv_l)
        val tvR = view?.findViewById<TextView>(R.id.tv_r)
        val tvInfo1 = view?.findViewById<TextView>(R.id.tv_info1)
        val tvInfo2 = view?.findViewById<TextView>(R.id.tv_info2)

        tvInfo1?.text = "邀请人：" + item.parentuser
        // For example, num 12 and newuser 3 give "已邀约：12人(3新人)".
        tvInfo2?.text = "已邀约：" + item.num + "人(" + item.newuser + "新人)"

        tvL?.setOnClickListener {
            // Opens the user's shop page by its short ID and closes the card.
            toDPDetail(item.shopinfo.shortid.toString())
            popupLayout.dismiss()
        }

        tvR?.setOnClickListener {
            val intent = Intent(this, IMUserInfoActivity2::class.java)
            intent.putExtra("account", item.account)
            // The new-task flag starts the profile screen in a new task rather than on top of this
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            popupLayout.dismiss()
        }

        if (civ != null) {
            loadImage(civ, item.headpic)
        }
        tvName?.text = item.username
        // Shows only the last six characters of the account, e.g. "1234567890" gives "ID:567890".
        // An account shorter than six characters is shown whole.
        tvId?.text = "ID:" + item.account.takeLast(6)
        popupLayout.setUseRadius(false)
        popupLayout.show(PopupLayout.POSITION_BOTTOM)
    }

    /**
     * Shows a group member's card with a wheel for picking a reward number, which
     * RewardNumberClickListener handles on confirm.
     */
    fun setUserRewardNumber(user: V2TIMGroupMemberFullInfo) {
        val view = View.inflate(this, R.layout.live_bottom_userinfo2, null)
        val popupLayout = PopupLayout2.init(this, view)

        val civ = view?.findViewById<CircleImageView>(R.id.civ)
        val tvName = view?.findViewById<TextView>(R.id.tvName)
        val tvId = view?.findViewById<TextView>(R.id.tvId)

        if (civ != null) {
            loadImage(civ, user.faceUrl)
        }
        tvName?.text = user.nickName
        // Same six-character tail as the rank popup; a userID shorter than six characters is
        // shown whole.
        tvId?.text = "ID:" + user.userID.takeLast(6)
        val wheelView = view.findViewById<WheelView>(R.id.mWheelView)
        val tvSetReWard = view.findViewById<TextView>(R.id.tvSetReWard)
        val list = ArrayList<String>()
        // The values run from 1 to rewardNumber + 50, and the preselected index equals
        // rewardNumber. For example, rewardNumber 3 gives "1" to "53" with "4" selected.
        for (i in 1..(rewardNumber + 50)) {
            list.add(i.toString())
        }
        wheelView.setAdapter(ArrayWheelAdapter(list))
        wheelView.currentItem = rewardNumber
        wheelView.setCyclic(false)
        wheelView.setDividerColor(Color.TRANSPARENT)//分割线颜色
        tvSetReWard.setOnClickListener(RewardNumberClickListener(this, user, wheelView, popupLayout))
        popupLayout.setUseRadius(false)
        popupLayout.show(PopupLayout.POSITION_BOTTOM)
    }

    /**
     * For viewers this also posts a buying notice into the chat before opening the group-buy
     * detail page in the web view.
     */
    fun toJLGDetail(id: Int, name: String) {
        if (liveType == LiveType.PLAYER) {
            sendBuyTips(name)
        }
        val intent = Intent(this, WebViewPage::class.java)
        intent.putExtra("url", "/pages/shop/solitaireGoodsDetail/solitaireGoodsDetail?id=$id")
        startActivity(intent)

    }

    /**
     * Same as toJLGDetail, but opens the ordinary goods detail page.
     */
    fun toShopDetail(id: Int, name: String) {
        if (liveType == LiveType.PLAYER) {
            sendBuyTips(name)
        }
        val intent = Intent(this, WebViewPage::class.java)
        intent.putExtra("url", "/pages/shop/goodsDetail/goodsDetail?id=$id")
        startActivity(intent)
    }

    /**
     * Meets the UiActivity contract by opening the shop page in the web view.
     */
    override fun startShopActivity(shopId: String) = toDPDetail(shopId)

    fun toDPDetail(id: String) {
        val intent = Intent(this, WebViewPage::class.java)
        intent.putExtra("url", "/pages/shop/index/index?id=$id")
        startActivity(intent)
    }

    /**
     * Fetches this user's own profile first; SendBuyTipsCallback receives it together with the
     * goods name.
     */
    fun sendBuyTips(name: String) {
        V2TIMManager.getInstance().getUsersInfo(arrayListOf(V2TIMManager.getInstance().loginUser), SendBuyTipsCallback(this, name))
    }

    // type 0 switches the button back to "subscribe", any other value marks it as subscribed
    private fun likeOrDisLike(type: Int) {
        // The same request is made for both types; type only decides how the labels change
        // afterward. Non-zero codes change nothing, and a network failure shows a toast.
        likeOrDisLike_(liveUserId).enqueue(object : Callback<BaseRe> {
            override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.code == 0) {
                            if (type == 0) {
                                tvLike.text = "订阅"
                                tv_like_or?.text="订阅"
                                tvLike.setTextColorResource(R.color.red)
                            } else {
                                // Subscribing also announces a like to the room before the labels
                                // switch to subscribed.
                                sendLikeMsg()
                                tvLike.text = "已订阅"
                                tv_like_or?.text="已订阅"
                                tvLike.setTextColorResource(R.color.release)
                            }

                        }
                    }
                }
            }

            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                toast(this@LiveActivity, "操作失败，网络异常")
            }
        })
    }

    private fun sendLikeMsg() {
        V2TIMManager.getInstance().getUsersInfo(
                arrayListOf(V2TIMManager.getInstance().loginUser),
                LikeMsgCallback(this)
        )
    }

    /**
     * Sends a chat line to the room as a custom group message whose payload is the JSON of
     * LiveCustomMsgBean, encoded as UTF-8, which the receiving side decodes as UTF-8.
     */
    internal fun sendInputMsg(msg: String) {
        if (user != null) {
            val data = LiveCustomMsgData(msg, user?.faceUrl
                    ?: "", 1, "", user?.nickName
                    ?: "", V2TIMManager.getInstance().loginUser)
            V2TIMManager.getInstance().sendGroupCustomMessage(
                    toJson(LiveCustomMsgBean(data)).toByteArray(),
                    roomID, 1,
                    SendInputMsgCallback(this, msg)
            )
        } else {
            // the own profile is not loaded yet, fetch it before sending
            V2TIMManager.getInstance().getUsersInfo(
                    arrayListOf(V2TIMManager.getInstance().loginUser),
                    SendInputUserCallback(this, msg)
            )
        }

    }

    /**
     * Offers three share targets: a mini-program card, a poster image and a Moments post; each one
     * closes the sheet before it starts.
     */
    private fun showSharePop() {
        val view = View.inflate(this, R.layout.live_share_bottom, null)
        val layout = PopupLayout.init(this, view)
        view.findViewById<TextView>(R.id.tvClose).setOnClickListener(SharePopDismissListener(layout))
        view.findViewById<LinearLayout>(R.id.ll_wx).setOnClickListener {
            sharedToWx()
            layout.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_hb).setOnClickListener {
            loadSharePic()
            layout.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_cc).setOnClickListener {
            loadSharePicToC()
            layout.dismiss()
        }
        layout.setUseRadius(true)
        layout.show(PopupLayout.POSITION_BOTTOM)
    }

    private fun showReportDialog() {
        // Opens a full-screen report form laid out by ReportDialogBind, which the user can cancel.
        FullScreenDialog.show(this, R.layout.bottom_jb2,ReportDialogBind(this))
                .setCancelable(true)
                .setCancelButton("取消")
                .setTitle("举报")

    }

    /**
     * Requests the room's poster image from the server and shows it in a centered popup 300 wide;
     * when the code is not 0, the wait dialog closes and nothing is shown.
     */
    private fun loadSharePic() {
        tipDialog = WaitDialog.build(this)
        tipDialog?.setMessage("生成中...")
        tipDialog?.show()
        getShareLivePic(roomID, object : Callback<LiveSharedPic> {
            override fun onResponse(call: Call<LiveSharedPic>, response: Response<LiveSharedPic>) {
                tipDialog?.doDismiss()
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.code == 0) {
                            val view = View.inflate(this@LiveActivity, R.layout.live_share_pic, null)
                            val layout = PopupLayout.init(this@LiveActivity, view)
                            view.findViewById<TextView>(R.id.tvClose).setOnClickListener(PopupDismissListener(layout))
                            view.findViewById<ImageView>(R.id.ivv).run {
                                loadImage(this, response.body()?.data)
                            }
                            layout.setWidth(300, true)
                            layout.show(PopupLayout.POSITION_CENTER)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<LiveSharedPic>, t: Throwable) {
                tipDialog?.doDismiss()
                toast(this@LiveActivity, "生成失败," + t)
            }
        })
    }

    /**
     * Requests the same poster, then shares its full image URL to WeChat Moments through the share
     * SDK, without a result callback.
     */
    private fun loadSharePicToC() {
        tipDialog = WaitDialog.build(this)
        tipDialog?.setMessage("获取分享链接中...")
        tipDialog?.show()
        getShareLivePic(roomID, object : Callback<LiveSharedPic> {
            override fun onResponse(call: Call<LiveSharedPic>, response: Response<LiveSharedPic>) {
                tipDialog?.doDismiss()
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.code == 0) {
                            ShareAction(this@LiveActivity)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(null)
                                    .withMedia(UMImage(this@LiveActivity, response.body()?.data?.buildImageUrl()))
                                    .share()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<LiveSharedPic>, t: Throwable) {
                tipDialog?.doDismiss()
                toast(this@LiveActivity, "分享失败," + t)
            }
        })
    }

    /**
     * Shares a mini-program card with a web URL built from the base URL, a page path inside the
     * mini-program, the shop logo as thumbnail, the room content as title and the shop name as
     * description. For example, room "abc" gives the path "p/live/detail/detail?id=abc".
     */
    private fun sharedToWx() {
        val url = XzConfig.BASE_URL + "/p/live/detail/detail?id=" + roomID
        val mMin = UMMin(url)
        mMin.setThumb(UMImage(this, liveShopInfo.logo.buildImageUrl()))
        mMin.title = liveContent
        mMin.description = liveShopInfo.name

        mMin.setPath("p/live/detail/detail?id=" + roomID)
        mMin.setUserName("YOUR_MINI_PROGRAM_ID")
        ShareAction(this).withMedia(mMin).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(null)
                .share()
    }

    /**
     * Builds the related-shop sheet. Viewers never see the list; hosts see it only when
     * showTimeShopData has entries.
     */
    internal fun showPopDp() {
        val view = View.inflate(this, R.layout.live_shop_bottom_dp, null)
        dpPopupLayout = PopupLayout.init(this, view)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dpPopupLayout?.dismiss()
        }
        val tvgldp = view.findViewById<TextView>(R.id.tvgldp)
        // A null list would print "null" here, but that case is always hidden by the branches
        // below.
        tvgldp.text = "${showTimeShopData?.size}个关联的店铺"
        val rvgldp = view.findViewById<RecyclerView>(R.id.rvgldp)
        rvgldp.layoutManager = LinearLayoutManager(this)
        rvgldp.adapter = gldpAdapter
        if (liveType === LiveType.PLAYER) {
            tvgldp.visibility = View.GONE
            rvgldp.visibility = View.GONE
        } else {
            if (showTimeShopData != null && showTimeShopData!!.isNotEmpty()) {
                tvgldp.visibility = View.VISIBLE
                rvgldp.visibility = View.VISIBLE
            } else {
                tvgldp.visibility = View.GONE
                rvgldp.visibility = View.GONE
            }
        }
        gldpAdapter.setNewData(showTimeShopData)
        dpPopupLayout?.setUseRadius(true)
        dpPopupLayout?.show(PopupLayout.POSITION_BOTTOM)
    }

    /**
     * Builds the goods sheet with up to three sections: room goods for everyone, and group-buy and
     * projects for hosts only when they have entries.
     */
    internal fun showPop() {
        goodsShopList.run {
            if (size == 0) {
                // The toast-and-return only happens when goodsShopList is empty, jlgData is null
                // or empty, and showTimeShopData is non-null and empty; a null showTimeShopData
                // makes its check false, so the popup still opens.
                if (jlgData.isNullOrEmpty()) {
                    if (showTimeShopData?.isNullOrEmpty() == true) {
                        if (liveType == LiveType.PLAYER) {
                            toast(this@LiveActivity, "主播未添加商品")
                        } else {
                            toast(this@LiveActivity, "商品列表为空，如需添加商品请退出后编辑该直播进行添加")
                        }
                        return
                    }
                }
            }
        }

        // This adapter is new for each opening; its taps open the goods detail and, for viewers,
        // post a buying notice.
        val shorAdapter = ShopPopAdapter(this, R.layout.live_bottom_rv_item)
        shorAdapter.setOnItemClickListener { adapter, view, position ->
            toShopDetail(
                id = shorAdapter.data[position].goodsdata.shortid,
                name = shorAdapter.data[position].goodsdata.name
            )
        }

        val view = View.inflate(this, R.layout.live_shop_bottom, null)
        shopPopupLayout = PopupLayout.init(this, view)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            shopPopupLayout?.dismiss()
        }
        val tv = view.findViewById<TextView>(R.id.tvNukmber)
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        val tvJlg = view.findViewById<TextView>(R.id.tvjlg)
        val rvJlg = view.findViewById<RecyclerView>(R.id.rvjlg)
        tv.text = "${goodsShopList.size}个商品"
        // The goods section hides when the room has no goods, while the other sections may still
        // show.
        if (goodsShopList.isEmpty()) {
            tv.visibility = View.GONE
            rv.visibility = View.GONE
        }
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = shorAdapter

        rvJlg.layoutManager = LinearLayoutManager(this)
        rvJlg.adapter = jlAdapter
        // The group-buy adapter is shared, so its tap listener is set again on each opening.
        jlAdapter.setOnItemClickListener { adapter, view, position ->
            toJLGDetail(
                id = jlAdapter.data[position].goodsdata.shortid,
                name = jlAdapter.data[position].goodsdata.name
            )
        }
        jlAdapter.setNewData(jlgData)
        shorAdapter.setNewData(goodsShopList)
        // A null jlgData would print "null", but the check below then hides this header.
        tvJlg.text = "${jlgData?.size}个进行中的接龙购"
        // Viewers never get the group-buy section; getJLG also never loads it for them.
        if (liveType == LiveType.PLAYER || (jlgData == null || jlgData!!.isEmpty())) {
            tvJlg.visibility = View.GONE
            rvJlg.visibility = View.GONE
        } else {
            tvJlg.visibility = View.VISIBLE
            rvJlg.visibility = View.VISIBLE
        }
        /*
        * 以下添加项目相关信息
        * */
        val tvProject = view.findViewById<TextView>(R.id.tvproject)
        val rvProject = view.findViewById<RecyclerView>(R.id.rvproject)
        rvProject.layoutManager = LinearLayoutManager(this)
        rvProject.adapter = projectAdapter

        // Opens the project detail page by the tapped project's ID.
        projectAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this@LiveActivity, WebViewPage::class.java)
            intent.putExtra(
                "url",
                "/pages/union/projectDetail/projectDetail?id=${projectAdapter.data[position].id}"
            )
            startActivity(intent)
        }

        projectAdapter.setNewData(projectList)
        tvProject.text = "${projectList?.size}个进行中项目"
        if (liveType == LiveType.PLAYER || (projectList == null || projectList!!.isEmpty())) {
            tvProject.visibility = View.GONE
            rvProject.visibility = View.GONE
        } else {
            tvProject.visibility = View.VISIBLE
            rvProject.visibility = View.VISIBLE
        }
        shopPopupLayout?.setUseRadius(true)
        shopPopupLayout?.show(PopupLayout.POSITION_BOTTOM)
    }

    /**
     * 取消商品讲解
     */
    internal fun cancleShowNow() {
        // Clears the group's introduceGoods field to an empty string; addShopView then parses
        // nothing to show, because Gson returns null for empty input.
        TIMGroupManager.getInstance().updateCustomData(roomID, "introduceGoods", "", null)
        shopPopupLayout?.dismiss()
    }

    /**
     * 当前商品讲解
     */
    internal fun sendShowNow(
        type: Int,
        name: String,
        shortid: String,
        pic: String,
        price: Float,
        _id: String = ""
    ) {
        // Writes the featured goods as JSON into the group's introduceGoods field, which
        // addShopView reads when someone enters the room.
        val liveShopData = LiveShopData(type, name, shortid, pic, price, _id)
        TIMGroupManager.getInstance()
            .updateCustomData(roomID, "introduceGoods", liveShopData.toJson(), null)
        shopPopupLayout?.dismiss()
    }

    /**
     * Both senders fetch this user's own profile first and then hand the item to their callback
     * classes.
     */
    internal fun sendJLGGroupMsg(item: JLGGG.DataX) = V2TIMManager.getInstance()
        .getUsersInfo(arrayListOf(V2TIMManager.getInstance().loginUser), JLGGroupMsgCallback(this, item))

    internal fun sendGroupMsg(item: Live.Goodslist) = V2TIMManager.getInstance()
        .getUsersInfo(arrayListOf(V2TIMManager.getInstance().loginUser), SendGroupMsgCallback(this, item))

    /**
     * Fetches the room. Any failure or a non-zero code shows a toast and closes the screen; on
     * success it stores the stream URLs for the live type, sets the per-type buttons, fills the
     * views, starts the video and loads the group-buy list.
     */
    private fun loadRommData() {
        getPlayerUrl(roomID).enqueue(object : Callback<Live.Bean> {
            override fun onFailure(call: Call<Live.Bean>, t: Throwable) {
                t.printStackTrace()
                toast(this@LiveActivity, "数据处理失败，$t")
                finish()
            }

            override fun onResponse(call: Call<Live.Bean>, response: Response<Live.Bean>) {
                if (!response.isSuccessful || response.body()?.code != 0) {
                    toast(this@LiveActivity, "数据处理失败，${response.body()?.errorMessage}")
                    finish()
                    return
                }
                val data = response.body()?.data!!
                log("成功获取到直播数据：$data")
                if (liveType == LiveType.PUSH_BY_CARMER) {
                    pushURL = data.pushurl
                }
                if (liveType == LiveType.PUSH_BY_RTMP) {
                    playFlvUrl = data.viewurl.flv
                }
                if (liveType == LiveType.PLAYER) {
                    // A missing viewurl throws here and is treated as a room that does not exist,
                    // so the screen closes.
                    try {
                        playFlvUrl = data.viewurl.flv
                    } catch (e: Exception) {
                        toast(this@LiveActivity, "直播不存在")
                        finish()
                        return
                    }
                }
                // Subscribing and reporting are only for viewers, and switching cameras only for
                // camera push.
                tvLike.visibility = if (liveType == LiveType.PLAYER) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                ivReport.visibility = if (liveType == LiveType.PLAYER) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                ivSwitchCamers.visibility = if (liveType == LiveType.PUSH_BY_CARMER) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // setViewData has to run first, so that mastInfo and the shop info are set before
                // doSomeThing joins the group and messages that read them arrive.
                setViewData(data)
                doSomeThing()
                getJLG()
            }
        })
    }

    internal fun updataUserRank(list: List<Live.UserRankBean>?) {
        // A null or empty list keeps the avatars already shown.
        if (list == null || list.isEmpty()) return
        upLogoAdapter.setNewData(list)
    }

    /**
     * Loads the group-buy list only for the two host types; checkView then runs whether the
     * request succeeds or fails.
     */
    private fun getJLG() {
        when (liveType) {
            LiveType.PLAYER -> return
            LiveType.PUSH_BY_CARMER -> {
            }
            LiveType.PUSH_BY_RTMP -> {
            }
            else -> return
        }
        // This call takes an argument, so it resolves to the imported top-level getJLG and not to
        // this parameterless method.
        getJLG(null).enqueue(object : Callback<JLGGG.JLGG> {
            override fun onResponse(call: Call<JLGGG.JLGG>, response: Response<JLGGG.JLGG>) {
                if (response.isSuccessful) {
                    if (response.body()?.code == 0) {
                        jlgData = response.body()?.data?.data
                    }
                }
                checkView()
            }

            override fun onFailure(call: Call<JLGGG.JLGG>, t: Throwable) {
                jlgData = null
                checkView()
            }
        })
    }

    /**
     * 设置view数据
     */
    private fun setViewData(data: Live.Data) {
        iv.loadImage(data.shopinfo.logo)
        civ_logo?.loadImage(data.shopinfo.logo)
        tvTitle.text = data.shopinfo.name
        tv_name_nu?.text = data.shopinfo.name
        if (liveType == LiveType.PLAYER)
        {
            tvLike.text = if (data.issub == 1) "已订阅" else "订阅"
            tv_like_or?.text = if (data.issub == 1) "已订阅" else "订阅"
        }
        liveShopInfo = data.shopinfo
        mastInfo = data.masterinfo
        goodsShopList = data.goodslist ?: ArrayList<Live.Goodslist>()
        liveUserId = data.userid
        liveContent = data.content
        rl_shop_anim.visibility = View.GONE
        rl_dp_anim.visibility = View.GONE
        rl_project_anim.visibility = View.GONE
        showTimeShopData = data.introshops
        // This if has no braces, so it governs only the visibility line; yqcontent is assigned for
        // every live type.
        if (liveType==LiveType.PLAYER)
        ivShopList.visibility = View.VISIBLE
        yqcontent = data.yqcontent
    }

    /**
     * 检查视图状态
     */
    private fun checkView(){
        // The related-shop button appears only for the two host types.
        if (liveType==LiveType.PUSH_BY_CARMER||liveType==LiveType.PUSH_BY_RTMP)
            ivDpList.visibility=View.VISIBLE
        else
            ivDpList.visibility=View.GONE
    }

    /**
     * These four wrappers post their work to the UI thread, so callers on any thread can start or
     * stop the featured banners.
     */
    internal fun startShopAnimtor(mLiveShopData:LiveShopData) {
        this@LiveActivity.runOnUiThread(StartShopAnimRunnable(this, mLiveShopData))
    }

    internal fun startShowTimeShopAnimtor(mLiveShopShowTimeData: LiveShopShowTimeData){
        this@LiveActivity.runOnUiThread(StartShowTimeShopAnimRunnable(this, mLiveShopShowTimeData))
    }

    internal fun stopShowTimeShopAnimtor(){
        this@LiveActivity.runOnUiThread(StopShowTimeShopAnimRunnable(this))
    }

    internal fun stopShopAnimtor(){
        this@LiveActivity.runOnUiThread(StopShopAnimRunnable(this))
    }

    /**
     * Binds every view field and connects each danmaku manager to its own danmaku view.
     */
    private fun initView() {
        mTXCloudVideoView = this.findViewById<View>(R.id.mTXCloudVideoView) as TXCloudVideoView
        tvLike = this.findViewById<View>(R.id.tvLike) as TextView
        iv = this.findViewById<View>(R.id.iv) as CircleImageView
        tvTitle = this.findViewById<View>(R.id.tvTitle) as TextView
        tvNumber = this.findViewById<View>(R.id.tvNumber) as TextView
        tvNumber2 = this.findViewById<View>(R.id.tvNumber2) as TextView
        close = this.findViewById<View>(R.id.close) as ImageView
        ivReport = this.findViewById<View>(R.id.ivReport) as ImageView
        ivSwitchCamers = this.findViewById<View>(R.id.ivSwitchCamers) as ImageView
        ivShared = this.findViewById<View>(R.id.ivShared) as ImageView
        ivShopList = this.findViewById<View>(R.id.ivShopList) as ImageView
        ivDpList = this.findViewById<View>(R.id.ivDpList) as ImageView
        et_input = this.findViewById<View>(R.id.et_input) as EditText
        rv = this.findViewById<View>(R.id.rv) as RecyclerView
        rl_shop_anim = this.findViewById<View>(R.id.rl_shop_anim) as RelativeLayout
        rl_project_anim = this.findViewById<View>(R.id.rl_project_anim) as RelativeLayout
        tvShopTitle = this.findViewById<View>(R.id.tvShopTitle) as TextView
        iv_shop_logo = this.findViewById<View>(R.id.iv_shop_logo) as NiceImageView
        iv_project_logo = this.findViewById<View>(R.id.iv_project_logo) as NiceImageView
        project_title = this.findViewById<View>(R.id.project_title) as TextView
        project_content = this.findViewById<View>(R.id.project_content) as TextView
        tvShopPrice = this.findViewById<View>(R.id.tvShopPrice) as TextView
        tvTopText = this.findViewById<View>(R.id.tvTopText) as TextView
        buy_text = this.findViewById<View>(R.id.buy_text) as TextView
        mHeartRelativeLayout = this.findViewById<View>(R.id.mHeartRelativeLayout) as HeartRelativeLayout
        rl_dp_anim = this.findViewById<View>(R.id.rl_dp_anim) as RelativeLayout
        tvDpTitle = this.findViewById<View>(R.id.tvDpTitle) as TextView
        iv_dp_logo = this.findViewById<View>(R.id.iv_dp_logo) as NiceImageView
        tvDpSubTitle = this.findViewById<View>(R.id.tvDpSubTitle) as TextView
        rv_up_user_logo = this.findViewById<View>(R.id.rv_up_user_logo) as RecyclerView
        mDanmakuView = this.findViewById<View>(R.id.sv_danmaku) as DanmakuView
        mDanmakuView2 = this.findViewById<View>(R.id.sv_danmaku2) as DanmakuView
        mTCDanmuMgr = TCDanmuMgr(this)
        mTCDanmuMgr.setDanmakuView(mDanmakuView)
        mTCDanmuMgr2 = TCDanmuMgr(this)
        mTCDanmuMgr2.setDanmakuView(mDanmakuView2)
        civ_logo = findViewById<CircleImageView>(R.id.civ_logo)
        tv_name_nu = findViewById<TextView>(R.id.tv_name_nu)
        tv_like_or = findViewById<TextView>(R.id.tv_like_or)
        rlAnchor = this.findViewById<View>(R.id.rlAnchor) as RelativeLayout
        ll_top = this.findViewById<View>(R.id.ll_top) as LinearLayout
        vb = findViewById<View>(R.id.vb) as View
    }

    /**
     * 按直播方式初始化推流或播放，再创建或加入聊天群组
     */
    private fun doSomeThing() {
        when (liveType) {
            // Camera push must create the pusher before the preview and the push can use it.
            LiveType.PUSH_BY_CARMER -> {
                initCamer()
                startPreview()
                startPush()
            }
            LiveType.PUSH_BY_RTMP -> initPlayer()
            LiveType.PLAYER -> initPlayer()
            else -> {
            }
        }
        // Every live type joins the group, including the empty branch above.
        createOrJoinAVChatGroup()
    }

    /**
     * 更新群组自定义字段 roomStatus
     */
    private fun setRommState(state: Int) {
        // Hosts write 1 when the chat starts and 2 on exit; readRommState treats any non-empty
        // value other than "1" as ended.
        TIMGroupManager.getInstance().updateCustomData(roomID, "roomStatus", state.toString(), RoomStateCallback())
    }

    /**
     * 通知服务器进出直播间
     */
    private fun callServiceImInOrOut(type: String) {
        // Viewers report "in" after joining and "out" on leaving, whether or not quitting the
        // group succeeds.
        callSetviceInOrOut(roomID, type).enqueue(ImInOrOutCallback())
    }

    /**
     * Codes with their own branch get a dedicated log line with one bundle value; any other code
     * logs the whole bundle.
     */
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

    /**
     * Plays the FLV stream into the shared video view with hardware decoding and full-screen fill.
     * Viewers also get the spotlight guide while the "showGuide_live" preference is true, and true
     * is the default when the preference is unset.
     */
    private fun initPlayer() {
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
        // Needs pushURL, which loadRommData sets only for camera push before doSomeThing runs.
        mTXLivePusher.startPusher(pushURL)
    }

    private fun startPreview() {
        mTXLivePusher.startCameraPreview(mTXCloudVideoView)
    }

    /**
     * Configures the pusher with a 48000 Hz mono audio track, a pause image from the default icon
     * and a beauty filter, and routes push events to this activity.
     */
    private fun initCamer() {
        mTXLivePusher = TXLivePusher(this).apply {
            val mLivePushConfig = TXLivePushConfig().apply {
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
        // A missing or mismatched live type extra makes this cast throw, so the screen cannot
        // start without it.
        liveType = intent.getSerializableExtra("liveType") as LiveType
        roomID = intent.getStringExtra("roomId")
    }

    internal fun createOrJoinAVChatGroup() {
        // Joins the room's group with an empty message; JoinGroupCallback handles the result.
        V2TIMManager.getInstance().joinGroup(roomID, "", JoinGroupCallback(this))
    }

    /**
     * Fills the chat and the header from the group's custom data and starts listening. Hosts also
     * get a start notice, a start time and room status 1; viewers instead report entering and
     * check whether the room has ended.
     */
    internal fun initChatList() {
        addSystemTips()
        addShopView()
        addShowTimeShop()
        readRommNumber()
        readRommLikeNumber()
        initGroupListener()
        initMsgListener()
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
        getCustomData(TIMGroupManager.getInstance(), roomID, "roomStatus", object : onGetGroupCustomData {
            override fun onSucc(data: String) {
                // An empty status counts as live; an ended room shows the top bar, hides the
                // anchor area and stops the player. A read error leaves the layout unchanged.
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
        // The introshops field is parsed as a single featured-shop record; empty data yields null
        // and no animation, and parse errors are dropped.
        getCustomData(TIMGroupManager.getInstance(), roomID, "introshops", object : onGetGroupCustomData {
            override fun onSucc(data: String) {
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

    /** Reads the room's members again: their number and the top ones' avatars. */
    fun getGroupMembers() = readRommNumber()

    /**
     * Reads the group's member summary, shows the member count and refreshes the avatars.
     * bigSeeCount keeps the maximum: reading 40 and then 25 shows 25 but keeps 40.
     */
    private fun readRommNumber() {
        getCustomData(TIMGroupManager.getInstance(), roomID, "allusernum", object : onGetGroupCustomData {
            override fun onSucc(data: String) {
                log("直播间邀约排行榜：" + data)
                val mAllGroupData = Gson().fromJson(data, AllGroupData::class.java)
                val see = mAllGroupData?.usernum ?: 0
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
                // An empty likesCount field shows as "0".
                tvNumber2.text = if (data.isEmpty()) "0" else data
            }

            override fun onError(msg: String) {
            }
        })
    }

    private fun addShopView() {
        // On entering, shows the goods banner when introduceGoods holds valid JSON; an empty field
        // or a parse error shows nothing.
        getCustomData(TIMGroupManager.getInstance(), roomID, "introduceGoods", object : onGetGroupCustomData {
            override fun onSucc(data: String) {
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
        // Scrolls to the newest entry, so the notice stays in view even if the list already held
        // items.
        rv.scrollToPosition(adapter.data.size - 1)
    }

    /**
     * 初始化消息监听器
     */
    private fun initMsgListener() {
        // Only group custom messages for this room change the list; C2C and text messages are only
        // logged.
        msgListener = object : V2TIMSimpleMsgListener() {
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
                // The listener is global to the SDK, so messages from other groups are ignored.
                if (groupID != roomID) return
                log("收到群文本消息($msgID),groupID:$groupID,sender:${sender?.toJson()},text:$text")
            }

            override fun onRecvGroupCustomMessage(
                msgID: String?,
                groupID: String?,
                sender: V2TIMGroupMemberInfo?,
                customData: ByteArray?
            ) {
                if (groupID != roomID) return
                log("收到群文本消息($msgID),groupID:$groupID,sender:${sender?.toJson()},customData:${(customData
                        ?: ByteArray(0)).toString(Charsets.UTF_8)}")
                val gson = Gson()
                val jsonData = (customData?: ByteArray(0)).toString(Charsets.UTF_8)
                // A malformed payload or missing data drops the message early, without scrolling.
                val customMsgBean = try {
                    gson.fromJson(jsonData, LiveCustomMsgBean::class.java)
                } catch (e: JsonParseException) {
                    log("群自定义消息解析失败($msgID):${e.message}")
                    null
                } ?: return
                val customMsgData = customMsgBean.data ?: return
                // Type 1 is chat, 8 and 4 are goods cards and 9 is another chat form; any other
                // type adds nothing but still scrolls.
                when (customMsgData.msgType) {
                    // 聊天消息
                    1 -> {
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
                        // A leading "#" marks a chat line as danmaku: "#hello" appears in the list
                        // as "hello" and flies as " hello".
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
                            // The content may arrive as a JSON string or as an already-parsed
                            // object; non-strings are serialized back to JSON so that Gson can
                            // read either form.
                            gson.fromJson(customMsgData.content.let { it as? String ?: gson.toJson(it) }, LiveShopData::class.java)
                        } catch (e: JsonParseException) {
                            log("商品消息解析失败($msgID):${e.message}")
                            null
                        } ?: return
                        val shortid = try {
                            // The short ID must be numeric, because the goods card stores it as an
                            // Int; otherwise the message is dropped.
                            jsonData.shortid.toInt()
                        } catch (e: NumberFormatException) {
                            log("商品消息解析失败($msgID):${e.message}")
                            return
                        }
                        // Goods cards carry the rebuilt goods list as JSON in the content slot and
                        // are labelled "我" for every sender.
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
                            gson.fromJson(customMsgData.content.let { it as? String ?: gson.toJson(it) }, LiveShopData::class.java)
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
                        // Same card as the previous branch, but tagged as a shop goods entry
                        // instead of a group-buy entry.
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
                        // Unlike type 1, every type 9 line becomes danmaku, and the danmaku keeps
                        // the raw content, including any leading "#".
                        sendDanmu(1, customMsgData.username, " " + customMsgData.content.toString())
                    }
                }
                toLastMsg()
            }
        }
        // Registered once per chat setup; onDestroy removes the same instance.
        V2TIMManager.getInstance().addSimpleMsgListener(msgListener)
    }

    /**
     * 初始化群监听器
     */
    private fun initGroupListener() {
        // Group events go to LiveActivityGroupListener, which receives this activity.
        V2TIMManager.getInstance().setGroupListener(LiveActivityGroupListener(this))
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
                color = if (index == 1) colorArr[Random.nextInt(colorArr.size)] else "FFFFFF"
                setContent(content)
            }
        )
        // Index 0 goes to the second danmaku view and any other index to the first.
        if (index == 0) {
            mTCDanmuMgr2.addDanmu("", name, content)
        } else {
            mTCDanmuMgr.addDanmu("", name, content)
        }
    }

    fun toLastMsg() {
        if (canScroll) {
            // Scrolls to the last chat entry, but only while auto-scroll is allowed.
            rv.scrollToPosition(adapter.data.size - 1)
            log("滑动到最后一个消息位置")
        }
    }

    /**
     * 退出房间
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key shows a confirmation and returns false; exitRoom runs only when OK is
        // pressed, and other keys keep their default handling.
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
            return false
        } else
            return super.onKeyDown(keyCode, event)
    }

    fun exitRoom() {
        // For camera push, likesCount is read from the group's custom data for the summary and the
        // room state is set to 2.
        if (liveType == LiveType.PUSH_BY_CARMER) {
            showPUSH_BY_CARMERLiveData()
            setRommState(2)
        }
        // A viewer quits the group and then, on success or failure alike, reports leaving, stops
        // the player and closes the screen.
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
        // The RTMP host sees the summary dialog, and the room status is set to ended at the same
        // time.
        if (liveType == LiveType.PUSH_BY_RTMP) {
            showPUSH_BY_RTMPLiveData()
            setRommState(2)
        }
        // Nothing finishes here: the player finishes once quitGroup answers, a host from the
        // summary's OK button.
    }

    // 显示点赞
    fun showPUSH_BY_CARMERLiveData() {
        val instance = TIMGroupManager.getInstance()
        // The like count is read asynchronously, and PushLiveDataCallback handles the value.
        instance.getCustomData(roomID, "likesCount", PushLiveDataCallback(this))
    }

    // 显示直播数据
    fun showPUSH_BY_RTMPLiveData() {
        // Shows the peak member count and the broadcast length measured from startLiveTime. The
        // dialog cannot be cancelled; OK stops the host's own stream playback and closes the
        // screen.
        MessageDialog.build(this@LiveActivity).apply {
            setTitle("直播数据")
            setMessage(
                    "本场最高人气: ${bigSeeCount}人次\n" +
                    "本场直播时间: ${millis2FitTimeSpan(Date().time - startLiveTime)}")
            setOkButton("好的")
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
     * Splits milliseconds into days, hours, minutes and seconds, and leaves out zero units except
     * seconds. For example, 3723000 gives "1时2分3秒", 3603000 gives "1时3秒", and 0 gives "0秒";
     * leftover milliseconds are dropped.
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
        // Player events are only logged, and network status updates are ignored.
        log("播放回调:p0:$p0,p1:${p1?.toJson()}")
    }

    override fun onNetStatus(p0: Bundle?) {
    }

    override fun onDestroy() {
        // Stops any running test sender and unregisters the chat listener so that it no longer
        // points at this closed activity.
        disposable?.dispose()
        V2TIMManager.getInstance().removeSimpleMsgListener(msgListener)
        super.onDestroy()
    }
}
