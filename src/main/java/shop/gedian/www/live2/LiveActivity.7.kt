package shop.gedian.www.live2

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.shehuan.niv.NiceImageView
import com.tencent.imsdk.TIMGroupManager
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.ui.TXCloudVideoView
import com.yqw.hotheart.HeartRelativeLayout
import de.hdodenhof.circleimageview.CircleImageView
import master.flame.danmaku.ui.widget.DanmakuView
import shop.gedian.www.R
import shop.gedian.www.zww.Live
import shop.gedian.www.zww.LiveShopData
import shop.gedian.www.zww.LiveShopShowTimeData
import shop.gedian.www.zww.callSetviceInOrOut
import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.updateCustomData

/**
 * One activity serves both the anchor and the viewer. liveType decides whether the push or the
 * play listener callbacks matter.
 */
class LiveActivity : AppCompatActivity(), ITXLivePushListener, ITXLivePlayListener {

    private var yqcontent = ""
    internal lateinit var showTimeShopData: List<LiveShopShowTimeData>//直播间推荐商品列表
    lateinit var vb: View
    lateinit var roomID: String//腾讯云群id
    lateinit var liveType: LiveType//直播方式设定
    var shopType = 0
    lateinit var mTXCloudVideoView: TXCloudVideoView//腾讯云视频播放控件
    internal lateinit var mTCDanmuMgr: TCDanmuMgr
    internal lateinit var mTCDanmuMgr2: TCDanmuMgr
    private var civ_logo: CircleImageView? = null
    private var tv_name_nu: TextView? = null
    private var tv_like_or: TextView? = null
    lateinit var liveUserId: String
    lateinit var liveContent: String
    var goodsShopList = ArrayList<Live.Goodslist>()
    lateinit var mastInfo: Live.Masterinfo



    lateinit var tvLike: TextView

    lateinit var iv: shop.gedian.www.imbase.component.CircleImageView
    lateinit var tvTitle: TextView
    lateinit var tvNumber: TextView
    lateinit var tvNumber2: TextView
    lateinit var close: ImageView
    lateinit var ivReport: ImageView//举报
    lateinit var ivSwitchCamers: ImageView
    lateinit var ivShared: ImageView
    lateinit var ivShopList: ImageView
    lateinit var ivDpList: ImageView
    lateinit var et_input: EditText
    lateinit var rv: RecyclerView
    lateinit var rl_shop_anim: RelativeLayout//商家商品悬浮动画
    lateinit var rl_project_anim: RelativeLayout//项目推广悬浮动画
    lateinit var tvShopTitle: TextView
    lateinit var iv_shop_logo: NiceImageView
    lateinit var iv_project_logo: NiceImageView
    lateinit var project_title: TextView
    lateinit var project_content: TextView
    lateinit var tvShopPrice: TextView
    lateinit var tvTopText: TextView
    lateinit var buy_text: TextView
    lateinit var mHeartRelativeLayout: HeartRelativeLayout
    lateinit var rl_dp_anim: RelativeLayout//店铺推广动画
    lateinit var tvDpTitle: TextView
    lateinit var iv_dp_logo: NiceImageView
    lateinit var tvDpSubTitle: TextView
    lateinit var rv_up_user_logo: RecyclerView
    lateinit var mDanmakuView:DanmakuView//弹幕
    lateinit var mDanmakuView2:DanmakuView//弹幕
    lateinit var rlAnchor: RelativeLayout//当前直播用户信息
    lateinit var liveShopInfo: Live.Shopinfo
    lateinit var ll_top: LinearLayout

    /**
     * 设置view数据
     */
    private fun setViewData(data: Live.Data) {
        iv.loadImage(data.shopinfo.logo)
        civ_logo?.loadImage(data.shopinfo.logo)
        tvTitle.text = data.shopinfo.name
        tv_name_nu?.text = data.shopinfo.name
        // Subscription labels apply only to viewers. issub == 1 shows "已订阅", and any other value
        // shows "订阅".
        if (liveType == LiveType.PLAYER)
        {
            tvLike.text = if (data.issub == 1) "已订阅" else "订阅"
            tv_like_or?.text = if (data.issub == 1) "已订阅" else "订阅"
        }
        liveShopInfo = data.shopinfo
        mastInfo = data.masterinfo
        // A null goods list becomes an empty list, so later code can iterate goodsShopList without
        // null checks.
        goodsShopList = data.goodslist ?: ArrayList<Live.Goodslist>()
        liveUserId = data.userid
        liveContent = data.content
        // All three floating promotion panels are hidden on every data refresh. They reappear only
        // through the start-animator runnables.
        rl_shop_anim.visibility = View.GONE
        rl_dp_anim.visibility = View.GONE
        rl_project_anim.visibility = View.GONE
        showTimeShopData = data.introshops
        // The shop-list button is only switched on for viewers. For other live types it keeps
        // whatever visibility the layout gives it.
        if (liveType==LiveType.PLAYER)
        ivShopList.visibility = View.VISIBLE
        yqcontent = data.yqcontent
    }

    /**
     * 检查视图状态
     */
    private fun checkView(){
        // The shop-promotion button appears for both push modes and is hidden for viewers and any
        // other type.
        if (liveType==LiveType.PUSH_BY_CARMER||liveType==LiveType.PUSH_BY_RTMP)
            ivDpList.visibility=View.VISIBLE
        else
            ivDpList.visibility=View.GONE
    }
    /**
     * These can be called from any thread. runOnUiThread runs the runnable immediately when
     * already on the UI thread, and otherwise posts it.
     */
    internal fun startShopAnimtor(mLiveShopData:LiveShopData) {
        this@LiveActivity.runOnUiThread(StartShopAnimtorRunnable(this, mLiveShopData))
    }

    internal fun startShowTimeShopAnimtor(mLiveShopShowTimeData: LiveShopShowTimeData){
        this@LiveActivity.runOnUiThread(StartShowTimeShopAnimtorRunnable(this, mLiveShopShowTimeData))
    }

    internal fun stopShowTimeShopAnimtor(){
        this@LiveActivity.runOnUiThread(StopShowTimeShopAnimtorRunnable(this))
    }

    internal fun stopShopAnimtor(){
        this@LiveActivity.runOnUiThread(StopShopAnimtorRunnable(this))
    }

    /**
     * Must run before setViewData, checkView or any handler, because reading a lateinit view
     * before it is assigned throws.
     */
    private fun initView() {
        mTXCloudVideoView = this.findViewById<View>(R.id.mTXCloudVideoView) as TXCloudVideoView
        tvLike = this.findViewById<View>(R.id.tvLike) as TextView
        iv = this.findViewById<View>(R.id.iv) as shop.gedian.www.imbase.component.CircleImageView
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
        // Each danmaku manager is bound to its own view, so the two bullet-comment layers stay
        // independent.
        mTCDanmuMgr = TCDanmuMgr(this)
        mTCDanmuMgr.setDanmakuView(mDanmakuView)
        mTCDanmuMgr2 = TCDanmuMgr(this)
        mTCDanmuMgr2.setDanmakuView(mDanmakuView2)
        // These three are kept nullable and used with safe calls, so a layout without them leaves
        // the fields null instead of failing a cast.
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
        // Only camera pushing sets up the camera, preview and push, in that order. RTMP pushing
        // and viewing both go through the player path. Any other type sets up no video.
        when (liveType) {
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
        // The chat group is created or joined for every live type, including one that set up no
        // video above.
        createOrJoinAVChatGroup()
    }

    /**
     * 更新群组自定义字段 roomStatus
     */
    private fun setRommState(state: Int) {
        // The state is stored as its decimal text, for example 2 becomes "2". roomID must already
        // be assigned.
        TIMGroupManager.getInstance().updateCustomData(roomID, "roomStatus", state.toString(), SetRommStateCallback())
    }

    /**
     * 通知服务器进出直播间
     */
    private fun callServiceImInOrOut(type: String) {
        // The request is asynchronous. Its result arrives only in CallServiceImInOrOutCallback, so
        // code placed after this line cannot rely on it.
        callSetviceInOrOut(roomID, type).enqueue(CallServiceImInOrOutCallback())
    }

}
