package shop.gedian.www.live2

import android.graphics.Color
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.codingending.popuplayout.PopupLayout
import com.kongzue.dialog.v3.MessageDialog
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ITXLivePushListener
import com.yqw.hotheart.HeartRelativeLayout

import kotlin.text.trim

import org.jetbrains.anko.sdk27.coroutines.onEditorAction
import rx.Subscription
import shop.gedian.www.R
import shop.gedian.www.zww.AACEf2
import shop.gedian.www.zww.Live
import shop.gedian.www.zww.LiveListBean

class LiveActivity : AppCompatActivity(), ITXLivePushListener, ITXLivePlayListener{


    lateinit var rv: RecyclerView
    lateinit var tvLike: TextView
    var tv_like_or: TextView? = null
    lateinit var mHeartRelativeLayout: HeartRelativeLayout
    lateinit var et_input: EditText

    lateinit var close: ImageView
    lateinit var ivSwitchCamers:ImageView
    lateinit var ivReport:ImageView
    lateinit var ivShopList:ImageView
    lateinit var ivDpList:ImageView
    lateinit var ivShared:ImageView
    private val adapter :BaseQuickAdapter<LiveListBean, BaseViewHolder> = LiveChatAdapter(R.layout.live_chat)

    private val upLogoAdapter: BaseQuickAdapter<Live.UserRankBean, BaseViewHolder> = UpLogoAdapter(R.layout.top_logo)

    lateinit var rl_dp_anim: RelativeLayout
    lateinit var rl_shop_anim:RelativeLayout
    lateinit var rl_project_anim:RelativeLayout


    //分页
    var rankListPage:Int = 1

    var rankListSize:Int = 10


    var subs: Subscription? = null
    /**
     * Not reset when the rank popup opens, so the last tab picked still steers item clicks in the
     * next opening until a tab is tapped again.
     */
    var adapterIndex:Int = 0
    // 直播间点赞数
    var likeCount = 0

    private fun initListener() {
        mHeartRelativeLayout.setOnDoubleClickListener(HeartDoubleClickListener(this))
        tv_like_or?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The label text decides the action: 1 while it reads "订阅", 0 for any other text.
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
                // Closing goes through the back-key path with a null KeyEvent, so that handling
                // must not rely on the event.
                onKeyDown(KeyEvent.KEYCODE_BACK, null)
            }
        })

        ivSwitchCamers.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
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
                if (ims.isEmpty()) {
                    return@onEditorAction
                }
                // Whitespace-only input is dropped as well; text that passes is sent untrimmed.
                if (ims.trim().isEmpty()) {
                    return@onEditorAction
                }

                sendInputMsg(ims)
            }
        }

        adapter.setOnItemClickListener(LiveItemClickListener(this))

        rl_shop_anim.setOnClickListener(ShopAnimClickListener(this))

        rl_project_anim.setOnClickListener(ProjectAnimClickListener(this))

        rl_dp_anim.setOnClickListener(DpAnimClickListener(this))

        rv.setOnTouchListener(RvTouchListener(this))

        upLogoAdapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // Every logo opens the same rank popup; the tapped position is not used.
                showUserRankPop()
            }

        })


    }



    //观众排行榜
    private fun showUserRankPop(){
        // Paging restarts at page 1 with 10 rows on every opening, whatever an earlier popup had
        // loaded.
        rankListPage = 1
        rankListSize = 10
        val view = View.inflate(this@LiveActivity, R.layout.live_bottom_userinfo4, null)
        val popup = PopupLayout.init(this@LiveActivity, view)
        popup.setHeight(580, true)
        val tvInfo = view.findViewById<TextView>(R.id.tvInfo)
        val ivclose = view.findViewById<ImageView>(R.id.iv_close)
        ivclose.setOnClickListener(RankPopCloseListener(popup))
        val xrv = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        val bgm = view.findViewById<BGARefreshLayout>(R.id.bgm)
        val searchkey = view.findViewById<EditText>(R.id.et_search)
        val tab1 = view.findViewById<TextView>(R.id.tv_tab1)
        val tab2 = view.findViewById<TextView>(R.id.tv_tab2)
        val tab3 = view.findViewById<TextView>(R.id.tv_tab3)
        //排行榜
        val adapterYy = RankAdapter(R.layout.bo_5)
        xrv.layoutManager = LinearLayoutManager(this@LiveActivity)
        xrv.adapter = adapterYy
        bgm.setDelegate(object :BGARefreshLayout.BGARefreshLayoutDelegate{
            override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout): Boolean {
                // Returning true tells the layout that loading more has begun.
                loadRankList(false, adapterYy, refreshLayout, null)
                return true
            }

            override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout) {
                loadRankList(true, adapterYy, refreshLayout, null)
            }

        })

        searchkey.onEditorAction { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // A search always reloads from the start and passes no refresh layout, since it is
                // not started by a pull gesture.
                loadRankList(true, adapterYy, null, v?.text.toString())
            }
        }
        bgm.setRefreshViewHolder(BGANormalRefreshViewHolder(this@LiveActivity,true))
        //排行榜数据
        tab1.setOnClickListener(TabOneClickListener(this,tab1, tab2, tab3,adapterYy, searchkey))
        tab2.setOnClickListener(TabTwoClickListener(this,tab1, tab2, tab3,adapterYy, searchkey))
        tab3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Recorded before loading so item clicks on the reloaded list already use the
                // third-tab mode.
                adapterIndex = 2
                tab1.setTextColor(Color.parseColor("#000000"))
                tab2.setTextColor(Color.parseColor("#000000"))
                tab3.setTextColor(Color.parseColor("#ffff0000"))
                loadRankList(true, adapterYy, null, searchkey.text.toString())
            }
        })

        // The first load uses whatever the search box holds when the popup opens.
        loadRankList(true, adapterYy, null, searchkey.text.toString())

        tvInfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val s = MessageDialog.build(this@LiveActivity)
                s.setTitle("邀约规则")
                s.setMessage(yqcontent)
                // The first call sets the button label, the second its listener.
                s.setOkButton("好的")
                s.setOkButton(UserRankOkListener)
                s.show()
            }
        })

        adapterYy.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // Mode 1 is used only after the third tab was picked; any other adapterIndex value
                // gives mode 0.
                if (adapterIndex != 2) {
                    // Items are cast to AACEf2, so every entry RankAdapter holds must be of that
                    // type or the click throws ClassCastException.
                    showLiveUserInfo(0, adapterYy.data[position] as AACEf2)
                } else {
                    showLiveUserInfo(1, adapterYy.data[position] as AACEf2)
                }
            }
        })

        popup.setUseRadius(false)
        popup.show(PopupLayout.POSITION_BOTTOM)
    }
}
