package shop.gedian.www.live2

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.codingending.popuplayout.PopupLayout
import com.kongzue.dialog.v3.TipDialog
import com.shehuan.niv.NiceImageView
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView
import com.yqw.hotheart.HeartRelativeLayout
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.disposables.Disposable
import master.flame.danmaku.ui.widget.DanmakuView
import rx.Observable
import rx.Subscription
import shop.gedian.www.R
import shop.gedian.www.zww.JLGGG
import shop.gedian.www.zww.Live
import shop.gedian.www.zww.LiveShopShowTimeData

/**
 * One activity serves both the broadcasting and the watching side, so it listens to both pusher
 * and player events; liveType decides which one applies.
 */
class LiveActivity : AppCompatActivity(), ITXLivePushListener, ITXLivePlayListener {

    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var liveType: LiveType
    lateinit var roomID: String
    lateinit var pushURL: String
    lateinit var playFlvUrl: String
    lateinit var mTXCloudVideoView: TXCloudVideoView
    lateinit var mTXLivePusher: TXLivePusher
    lateinit var mLivePlayer: TXLivePlayer

    lateinit var iv_project_logo: NiceImageView
    lateinit var iv_dp_logo: NiceImageView
    lateinit var iv_shop_logo: NiceImageView
    /**
     * Written fully qualified because the de.hdodenhof CircleImageView import already takes the
     * simple name; the two are different classes.
     */
    lateinit var iv: shop.gedian.www.imbase.component.CircleImageView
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

    lateinit var mTCDanmuMgr: TCDanmuMgr
    lateinit var mTCDanmuMgr2: TCDanmuMgr
    lateinit var rlAnchor: RelativeLayout


    /**
     * This is RxJava 1 and the field below is RxJava 2. Each has to be unsubscribed or disposed
     * through its own API.
     */
    var subs: Subscription? = null
    private var disposable: Disposable? = null
    lateinit var mHeartRelativeLayout: HeartRelativeLayout

    var touch: Disposable? = null

    var bigSeeCount = 0  //围观次数

    var rewardNumber = 0 //打赏次数

    var likeCount = 0 //点赞次数

    var startLiveTime = 0L  //直播开始时间戳
    private var startLikeTime = 0L  //点赞开始时间戳

    lateinit var liveShopInfo: Live.Shopinfo

    var animTimer :Observable<Long>? = null

    private var showTimeShopData: List<LiveShopShowTimeData>? = null

    var animTimerShowTimeShop :Observable<Long>? = null


    lateinit var liveUserId: String

    private var showTimeShopId : String?=null
    private var showTimeDpId :  String?=null

    lateinit var liveContent: String
    lateinit var mastInfo: Live.Masterinfo
    private var shopType = 0

    private var tipDialog :TipDialog? = null
    private var dpPopupLayout: PopupLayout? = null
    private var shopPopupLayout: PopupLayout? = null
    /**
     * This is the de.hdodenhof CircleImageView, not the one used for iv.
     */
    private var civ_logo: CircleImageView? = null
    private var tv_name_nu: TextView? = null
    private var tv_like_or: TextView? = null


    private lateinit var jlgData: List<JLGGG.DataX>
    /**
     * The adapters are built with the activity itself, so they must not outlive it. This one and
     * projectAdapter share a row layout.
     */
    private val jlAdapter = JlAdapter(this, R.layout.live_bottom_rv_item2)
    private val projectAdapter = ProjectAdapter(this, R.layout.live_bottom_rv_item2)
    private val gldpAdapter = GldpAdapter(this, R.layout.live_bottom_rv_item3)
    private val adapter = ChatAdapter(R.layout.live_chat)
    private val upLogoAdapter = UpLogoAdapter(R.layout.top_logo)
    private var adapterIndex: Int = 0

    /**
     * Both lists start empty, never null.
     */
    private var goodsShopList: ArrayList<Live.Goodslist> = arrayListOf()
    private var projectList: ArrayList<Live.ProjectList> = arrayListOf()


    private var user: V2TIMUserFullInfo? = null

    private var canScroll = true


    /**
     * Paging starts at page 1, 10 entries per page.
     */
    private var rankListPage  = 1


    private var rankListSize  = 10


    private var yqcontent = ""
}

/**
 * Each mode has a _FULL variant, so a check against LIVE_PUSH alone does not match LIVE_PUSH_FULL.
 */
enum class LiveType {
    LIVE_PLAY,
    LIVE_PUSH,
    LIVE_PLAY_FULL,
    LIVE_PUSH_FULL
}
