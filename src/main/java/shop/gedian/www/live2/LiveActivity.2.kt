package shop.gedian.www.live2

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.binioter.guideview.GuideBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.codingending.popuplayout.PopupLayout
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLivePlayer
import com.yqw.hotheart.HeartRelativeLayout
import de.hdodenhof.circleimageview.CircleImageView
import github.ll.view.FloatOnKeyboardLayout
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import master.flame.danmaku.ui.widget.DanmakuView
import shop.gedian.www.AlwasLiveGuideView
import shop.gedian.www.R
import shop.gedian.www.zww.JLGGG
import shop.gedian.www.zww.Live
import shop.gedian.www.zww.LiveListBean
import shop.gedian.www.zww.LiveShopShowTimeData
import shop.gedian.www.zww.Util.ScreenUtils

class LiveActivity : AppCompatActivity(), ITXLivePushListener, ITXLivePlayListener {
    var canScroll = true
    lateinit var liveUserId: String
    lateinit var mastInfo: Live.Masterinfo
    lateinit var liveShopInfo: Live.Shopinfo
    lateinit var liveContent: String
    /**
     * These adapters exist from construction, and the getters below return the same instances, so
     * outside updates go straight to the attached lists.
     */
    private val adapter: BaseQuickAdapter<LiveListBean, BaseViewHolder> = ChatAdapter(R.layout.live_chat)
    private val jlAdapter: BaseQuickAdapter<JLGGG.DataX, BaseViewHolder> = JlAdapter(R.layout.live_bottom_rv_item2)
    private val projectAdapter: BaseQuickAdapter<Live.ProjectList, BaseViewHolder> = ProjectAdapter(R.layout.live_bottom_rv_item2)
    private val gldpAdapter: BaseQuickAdapter<LiveShopShowTimeData, BaseViewHolder> = GldpAdapter(R.layout.live_bottom_rv_item3)
    private val upLogoAdapter: BaseQuickAdapter<Live.UserRankBean, BaseViewHolder> = UpLogoAdapter(R.layout.top_logo)

    lateinit var mLivePlayer: TXLivePlayer
    lateinit var rv: RecyclerView
    lateinit var rv_up_user_logo: RecyclerView
    lateinit var mDanmakuView: DanmakuView
    lateinit var mDanmakuView2: DanmakuView
    var civ_logo: CircleImageView? = null
    var tv_name_nu: TextView? = null
    var tv_like_or: TextView? = null
    var dpPopupLayout: PopupLayout? = null
    var shopPopupLayout: PopupLayout? = null
    lateinit var mHeartRelativeLayout: HeartRelativeLayout
    var disposable: Disposable? = null

    private var bigSeeCount = 0

    private var goodsShopList: ArrayList<Live.Goodslist> = ArrayList()

    private var projectList: ArrayList<Live.ProjectList> = ArrayList()

    var showTimeDpId: String? = null
    var showTimeShopId: String? = null

    lateinit var mTCDanmuMgr: TCDanmuMgr
    lateinit var mTCDanmuMgr2: TCDanmuMgr

    lateinit var vb: View


    lateinit var ll_top: LinearLayout
    lateinit var tvDpSubTitle: TextView
    lateinit var rlAnchor: RelativeLayout


    var startLiveTime: Long = 0


    fun getJlAdapter(): BaseQuickAdapter<JLGGG.DataX, BaseViewHolder> {
        return jlAdapter
    }

    fun getProjectAdapter(): BaseQuickAdapter<Live.ProjectList, BaseViewHolder> {
        return projectAdapter
    }

    fun getGldpAdapter(): BaseQuickAdapter<LiveShopShowTimeData, BaseViewHolder> {
        return gldpAdapter
    }


    fun getAdapter(): BaseQuickAdapter<LiveListBean, BaseViewHolder> {
        return adapter
    }

    fun getUpLogoAdapter(): BaseQuickAdapter<Live.UserRankBean, BaseViewHolder> {
        return upLogoAdapter
    }

    //测试弹幕
    fun startSendTestMsg() {
        var btTest: Button = findViewById<View>(R.id.bt_test) as Button
        // The button label holds the state: "STOP" means an interval subscription is running and
        // this press ends it.
        if (btTest.text == "STOP") {
            // Disposing ends the interval, so no more messages are sent after this press.
            disposable?.dispose()
            btTest.text = "START"
            Toast.makeText(this, "停止成功", Toast.LENGTH_LONG).show()
        } else {
            var et: EditText = findViewById<View>(R.id.et_test) as EditText

            // 输入格式为 "间隔毫秒#消息"
            var string = et.text.toString()

            // The input must read "interval-ms#message", for example "500#hi" sends "hi" every 500
            // ms, with the first send after 500 ms. The part before the first '#' must parse as a
            // Long and a '#' must be present, or this throws. Text after a second '#' is dropped.
            disposable = Observable.interval(string.split("#")[0].toLong(),  //例子中延时
                    TimeUnit.MILLISECONDS)
                    .subscribe { eachItem -> sendInputMsg(string.split("#")[1]) }

            btTest.text = "STOP"
            Toast.makeText(this, "已开始自动发送消息:" + string.split("#")[1] + ",时间间隔为：" + string.split("#")[0] + " ms", Toast.LENGTH_LONG).show()
        }

    }


    fun getBigSeeCount(): Int {
        return bigSeeCount
    }

    fun setBigSeeCount(bigSeeCount: Int) {
        this.bigSeeCount = bigSeeCount
    }

    /**
     * This returns the held list itself, so changes made by callers show up here.
     */
    fun getGoodsShopList(): ArrayList<Live.Goodslist> {
        return goodsShopList
    }

    /**
     * This swaps the reference, and lists fetched earlier from the getter no longer track this
     * field.
     */
    fun setGoodsShopList(goodsShopList: ArrayList<Live.Goodslist>) {
        this.goodsShopList = goodsShopList
    }

    fun getProjectList(): ArrayList<Live.ProjectList> {
        return projectList
    }

    fun setProjectList(projectList: ArrayList<Live.ProjectList>) {
        this.projectList = projectList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag keeps the screen on only while this window is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.live_aty)
        val rootViewV: FloatOnKeyboardLayout = findViewById(R.id.root_view) as FloatOnKeyboardLayout
        rootViewV.setAnchor(findViewById(R.id.rlAnchor));
        rootViewV.setPopupListener(object : FloatOnKeyboardLayout.OnKeyboardPopupListener {
            override fun onKeyboardPopup(keyboardIsPopup: Boolean) {
                // This refocuses the video view at the screen centre only when the keyboard has
                // just hidden.
                if (!keyboardIsPopup) {
                    mTXCloudVideoView.onTouchFocus(ScreenUtils.getScreenWidth(this@LiveActivity) / 2, ScreenUtils.getScreenHeight(this@LiveActivity) / 2) //在onCreate里面调用
                }
            }
        })
        // initRv reads the lateinit rv and rv_up_user_logo, so both must be assigned before it
        // runs or it throws UninitializedPropertyAccessException.
        initView()//初始化view
        initRv()//初始话聊天栏
        initListener()//初始化监听器
        getDefaultIntentData()//初始化数据
        loadRommData()//获取数据
        val btTest: Button = findViewById<View>(R.id.bt_test) as Button
        btTest.setOnClickListener { v -> startSendTestMsg() }

    }


    private fun showGuide() {
        val builder = GuideBuilder()
        builder.setTargetView(findViewById(R.id.tvLike))
                .setAlpha(195)
                .setHighTargetCorner(80)
                .setHighTargetPadding(0)

        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {}
            override fun onDismiss() {}
        })
        val alwaysLiveGuideView = AlwasLiveGuideView()
        builder.addComponent(alwaysLiveGuideView)

        // With auto-dismiss off, the guide stays until the click handler below dismisses it.
        builder.setAutoDismiss(false);
        val guide = builder.createGuide();
        guide.show(this);
        alwaysLiveGuideView.getTextView().setOnClickListener {
            guide.dismiss()
        }


    }

    private fun initRv() {

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter

        // The top-user logos scroll horizontally in normal, non-reversed order.
        rv_up_user_logo.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_up_user_logo.adapter = upLogoAdapter

    }

    var startLikeTime = 0.toLong()


}
