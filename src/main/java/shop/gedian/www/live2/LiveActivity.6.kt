package shop.gedian.www.live2

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.codingending.popuplayout.PopupLayout
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ITXLivePushListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.R
import shop.gedian.www.zww.JLGGG
import shop.gedian.www.zww.Live
import shop.gedian.www.zww.LiveShopData
import shop.gedian.www.zww.LiveShopShowTimeData
import shop.gedian.www.zww.WebViewPage
import shop.gedian.www.zww.getJLG
import shop.gedian.www.zww.getPlayerUrl
import shop.gedian.www.zww.log
import shop.gedian.www.zww.toJson
import shop.gedian.www.zww.toast
import shop.gedian.www.zww.updateCustomData

class LiveActivity : AppCompatActivity(), ITXLivePushListener, ITXLivePlayListener {
    lateinit var liveType: LiveType
    lateinit var roomID: String

    lateinit var rv: RecyclerView

    var yqcontent = ""

    var shopPopupLayout: PopupLayout? = null


    private var goodsShopList = arrayListOf<Live.Goodslist>()
    private var jlgData: MutableList<JLGGG.DataX>? = null
    var showTimeShopData: MutableList<LiveShopShowTimeData>? = null

    private var projectList = arrayListOf<Live.ProjectList>()


    internal fun showPop() {
        goodsShopList.run {
            if (size == 0) {
                // The toast-and-return only happens when goodsShopList is empty and jlgData and
                // showTimeShopData are both non-null and empty; a null list makes its check false,
                // so the popup still opens.
                if (jlgData?.isNullOrEmpty() == true) {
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

        val shorAdapter = PopAdapter(this, R.layout.live_bottom_rv_item)
        // Clicks read from shorAdapter.data, which is goodsShopList after setNewData below, so
        // positions match the goods rows.
        shorAdapter.setOnItemClickListener { adapter, view, position ->
            toShopDetail(
                shopShortId = shorAdapter.data[position].goodsdata.shortid,
                shopName = shorAdapter.data[position].goodsdata.name
            )
        }

        val view = View.inflate(this, R.layout.live_shop_bottom, null)
        // Each call builds a new popup and replaces shopPopupLayout, so dismiss calls elsewhere
        // reach only the most recent one.
        shopPopupLayout = PopupLayout.init(this, view)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            shopPopupLayout?.dismiss()
        }
        val tv = view.findViewById<TextView>(R.id.tvNukmber)
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        val tvJlg = view.findViewById<TextView>(R.id.tvjlg)
        val rvJlg = view.findViewById<RecyclerView>(R.id.rvjlg)
        tv.text = "${goodsShopList.size}个商品"
        // Only the goods header and list are hidden; the popup can still open to show the jielong
        // or project sections.
        if (goodsShopList.isEmpty()) {
            tv.visibility = View.GONE
            rv.visibility = View.GONE
        }
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = shorAdapter

        rvJlg.layoutManager = LinearLayoutManager(this)
        rvJlg.adapter = jlAdapter
        jlAdapter.setOnItemClickListener { adapter, view, position ->
            toJLGDetail(
                shopShortId = jlAdapter.data[position].goodsdata.shortid,
                shopName = jlAdapter.data[position].goodsdata.name
            )
        }
        jlAdapter.setNewData(jlgData)
        shorAdapter.setNewData(goodsShopList)
        // With jlgData null this reads "null个…", but the check below hides the text in that case.
        tvJlg.text = "${jlgData?.size}个进行中的接龙购"
        // Viewers never see the jielong section, whatever jlgData holds.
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
        // Same rule as the jielong section: hidden for PLAYER, or when there are no projects.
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
        // Writes to the same "introduceGoods" key that sendShowNow fills, so there is one
        // current-goods slot per room.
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
        val liveShopData = LiveShopData(type, name, shortid, pic, price, _id)
        TIMGroupManager.getInstance()
            .updateCustomData(roomID, "introduceGoods", liveShopData.toJson(), null)
        shopPopupLayout?.dismiss()
    }

    /**
     * First looks up the logged-in user's info; the group message is built in the callback with
     * that info and the item.
     */
    internal fun sendJLGGroupMsg(item: JLGGG.DataX) = V2TIMManager.getInstance()
        .getUsersInfo(arrayListOf(V2TIMManager.getInstance().loginUser), SendJLGGroupMsgCallback(this, item))

    internal fun sendGroupMsg(item: Live.Goodslist) = V2TIMManager.getInstance()
        .getUsersInfo(arrayListOf(V2TIMManager.getInstance().loginUser), SendGroupMsgCallback(this, item))


    private fun loadRommData() {
        getPlayerUrl(roomID).enqueue(object : Callback<Live.Bean> {
            override fun onFailure(call: Call<Live.Bean>, t: Throwable) {
                t.printStackTrace()
                toast(this@LiveActivity, "数据处理失败，$t")
                finish()
            }

            override fun onResponse(call: Call<Live.Bean>, response: Response<Live.Bean>) {
                // A missing body also fails here, because a null code is not 0.
                if (!response.isSuccessful || response.body()?.code != 0) {
                    toast(this@LiveActivity, "数据处理失败，${response.body()?.errorMessage}")
                    finish()
                    return
                }
                val data = response.body()?.data!!
                log("成功获取到直播数据：$data")
                // Only the URL matching liveType is stored: the push address for camera pushing,
                // the flv view address for RTMP pushing and for viewers.
                if (liveType == LiveType.PUSH_BY_CARMER) {
                    pushURL = data.pushurl
                }
                if (liveType == LiveType.PUSH_BY_RTMP) {
                    playFlvUrl = data.viewurl.flv
                }
                if (liveType == LiveType.PLAYER) {
                    // A missing view address for a viewer is treated as a room that does not
                    // exist, and the screen is closed.
                    try {
                        playFlvUrl = data.viewurl.flv
                    } catch (e: Exception) {
                        toast(this@LiveActivity, "直播不存在")
                        finish()
                    }
                }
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
                // These run after the URL fields above are assigned; getJLG is started last and
                // refreshes the view from its own callback.
                setViewData(data)
                doSomeThing()
                getJLG()
            }
        })
    }

    internal fun updataUserRank(list: List<Live.UserRankBean>?) {
        // A null or empty list keeps the ranking already shown rather than clearing it.
        if (list == null || list.isEmpty()) return
        upLogoAdapter.setNewData(list)
    }

    private fun getJLG() {
        when (liveType) {
            // Viewers skip the request, so jlgData stays as it was and checkView is not called
            // from here.
            LiveType.PLAYER -> return
            LiveType.PUSH_BY_CARMER -> {
            }
            LiveType.PUSH_BY_RTMP -> {
            }
            else -> return
        }
        getJLG(null).enqueue(object : Callback<JLGGG.JLGG> {
            override fun onResponse(call: Call<JLGGG.JLGG>, response: Response<JLGGG.JLGG>) {
                if (response.isSuccessful) {
                    if (response.body()?.code == 0) {
                        // A response that is not successful, or has a code other than 0, keeps the
                        // previous jlgData; checkView still runs.
                        jlgData = response.body()?.data?.data
                    }
                }
                checkView()
            }

            override fun onFailure(call: Call<JLGGG.JLGG>, t: Throwable) {
                // A network failure clears jlgData, which hides the jielong section the next time
                // the popup opens.
                jlgData = null
                checkView()
            }
        })
    }

    val jlAdapter: BaseQuickAdapter<JLGGG.DataX, BaseViewHolder> = JlAdapter(
        this,
        R.layout.live_bottom_rv_item2
    )
    val projectAdapter: BaseQuickAdapter<Live.ProjectList, BaseViewHolder> = ProjectAdapter(
        this,
        R.layout.live_bottom_rv_item2
    )
    private val upLogoAdapter: BaseQuickAdapter<Live.UserRankBean, BaseViewHolder> = UpLogoAdapter(
        R.layout.top_logo
    )
}
