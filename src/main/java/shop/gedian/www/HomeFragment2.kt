/*
 * Builds a home screen that shows a featured project card, a four-column grid of projects and a
 * tab pager whose tabs depend on the device location. When the view is created, it starts two
 * separate network requests, a location lookup and a check for a one-time guide. Each result fills
 * in its own views when it arrives, in any order. Search, the publish button and taps on projects
 * all open WebViewPage with a relative page path in the "url" extra. Pull-to-refresh gets its
 * listener only when the location callback builds the tabs.
 */
package shop.gedian.www

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.trello.navi2.component.support.NaviFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.actguide.ProjectGuideActivity
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.im.MyPagerAdapter
import shop.gedian.www.utils.LogUtils
import shop.gedian.www.utils.MyGetCurrentLocationUtils
import de.hdodenhof.circleimageview.CircleImageView
import shop.gedian.www.zww.ProjectGuide
import shop.gedian.www.zww.WebViewPage
import shop.gedian.www.zww.ckProject
import shop.gedian.www.zww.getHeads
import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.log

class HomeFragment2 : NaviFragment() {

    /**
     * These views are bound in onCreateView, and the callbacks read them later. Reading one before
     * onCreateView runs throws UninitializedPropertyAccessException.
     */
    lateinit var smart: SmartRefreshLayout
    lateinit var mSlidingTabLayout: SlidingTabLayout
    lateinit var mViewPager: ViewPager
    lateinit var rv_top: RecyclerView
    lateinit var app_bar: AppBarLayout

    /**
     * Holds the pages behind the pager, one per tab title. The location callback clears and
     * refills it, and the refresh listener walks it.
     */
    val fmts = ArrayList<HomeContentFragment>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.home2, container, false)

        mSlidingTabLayout = view.findViewById(R.id.tl_2)
        smart = view.findViewById(R.id.smart)
        rlTop = view.findViewById(R.id.rlTop)
        // Pull-down refresh is on and load-more is off. Pulling does nothing until startLocation
        // sets a listener.
        smart.setEnableRefresh(true)
        smart.setEnableLoadMore(false)

        mViewPager = view.findViewById(R.id.viewpager)
        rv_top = view.findViewById(R.id.rv_top)
        app_bar = view.findViewById(R.id.app_bar)

        // Opens the project list page with no keyword.
        val toNext1: View = view.findViewById(R.id.toNext1)
        toNext1.setOnClickListener {
            startActivity(Intent(activity, WebViewPage::class.java).apply {
                putExtra("url", "/pages/union/projectList/projectList")
            })
        }

        // Opens the publish page.
        val homeJumpBt: ImageView = view.findViewById(R.id.homeJumpBt)
        homeJumpBt.setOnClickListener {
            startActivity(Intent(activity, WebViewPage::class.java).apply {
                putExtra("url", "/pages/union/dynamicPublish/dynamicPublish")
            })
        }

        val searchInput: EditText = view.findViewById(R.id.searchInput)
        // Any editor action opens the project list once; a key up event does not open it again.
        // The listener consumes only IME_ACTION_SEARCH.
        searchInput.setOnEditorActionListener { v, actionId, event ->
            if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                return@setOnEditorActionListener actionId == EditorInfo.IME_ACTION_SEARCH
            }
            // If reading the text fails, the key stays empty and the project list opens with an
            // empty keyword.
            var key = ""
            try {
                key = v.text.toString()
            } catch (e: Exception) {

            }
            startActivity(Intent(activity, WebViewPage::class.java).apply {
                // Only %, &, #, + and space are percent-encoded, so they cannot break the query
                // string. For example, "a b&c" becomes "a%20b%26c". All other characters pass
                // through unchanged.
                putExtra("url", "/pages/union/projectList/projectList?keyword=${key.replace(Regex("[%&#+ ]")) { Uri.encode(it.value) }}")
            })
            // Returns true only for the search action. Other actions still open the page but
            // report that they were not handled.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }

        topView = view.findViewById(R.id.topView)
        topLeftIv = view.findViewById(R.id.topLeftIv)
        return view
    }

    /**
     * Assigned in onCreateView. It is hidden when the top project has no activity.
     */
    lateinit var rlTop: RelativeLayout

    lateinit var topLeftIv: CircleImageView
    lateinit var topView: LinearLayout
    /**
     * The four calls do not depend on each other. Each one applies its result in its own callback.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadTopData()
        loadTopData2()
        startLocation()

        showProjectGuideView()
    }

    /**
     * Builds a request envelope: requestUri names the backend path and requestData carries the
     * parameters as a JSON string. Here requestData is {"account":1}.
     */
    private fun loadTopData() {
        val map2 = HashMap(
            mapOf(
                "account" to 1
            )
        )
        val map: Map<String, Any> = mapOf(
            "requestSystem" to "",
            "requestUri" to "/projectapi/getTopProject",
            "requestData" to Gson().toJson(map2)
        )
        XzRetrofitClient.zsGetRequestClient().getHomeData(
            getHeads(),
            map
        )
            .enqueue(object : Callback<HomeTopBaseData> {
                override fun onFailure(call: Call<HomeTopBaseData>, t: Throwable) {
                    t.printStackTrace()
                    LogUtils.d("请求失败！")
                }

                override fun onResponse(
                    call: Call<HomeTopBaseData>, response: Response<HomeTopBaseData>
                ) {
                    LogUtils.d("制定数据请求成功")
                    // A response that arrives after the view is gone is ignored.
                    // With no body or no data, nothing is filled in.
                    if (view == null) return
                    response.body()?.data?.run {
                        loadImage(topLeftIv, headpic, 102, 138)
                        requireView().findViewById<TextView>(R.id.topTitle1).text = title
                        requireView().findViewById<TextView>(R.id.topTitle2).text = abstract
                        loadImage(requireView().findViewById<CircleImageView>(R.id.ivHead1), masterpic)
                        requireView().findViewById<TextView>(R.id.tvName1).text = mastername
                        requireView().findViewById<TextView>(R.id.tvNameTitle1).text = "创始人"
                        // The local builder shadows the data's list, so the list is read as
                        // this.tags. Each tag gets a leading # and a trailing space, so ["a","b"]
                        // gives "#a #b ".
                        val tags = StringBuilder()
                        this.tags.forEach {
                            tags.append("#$it ")
                        }
                        requireView().findViewById<TextView>(R.id.tags1).text = tags.toString()
                        // the project's activity, not the fragment's host activity
                        val topActivity = this.activity
                        if (topActivity != null) {
                            requireView().findViewById<TextView>(R.id.learbTitle).text = topActivity.title
                            requireView().findViewById<TextView>(R.id.learbTime).text = topActivity.beginDate
                        } else {
                            rlTop.visibility = View.GONE
                            requireView().findViewById<View>(R.id.tioView).visibility = View.GONE
                        }

                        // The join count is shown as a bare number.
                        requireView().findViewById<TextView>(R.id.joinNumber).text="$joinnum"
                        // The card is made visible here, after its fields are set.
                        topView.visibility = View.VISIBLE

                        // The id is captured from this response. Each new response sets a new
                        // click listener.
                        topView.setOnClickListener {
                            startActivity(Intent(this@HomeFragment2.activity, WebViewPage::class.java).apply {
                                putExtra("url", "/pages/union/projectDetail/projectDetail?id=${this@run._id}")
                            })
                        }
                    }
                }
            })
    }

    /**
     * Uses the same envelope as loadTopData, with a different requestUri and response type.
     */
    private fun loadTopData2() {
        val map2 = HashMap(
            mapOf(
                "account" to 1
            )
        )
        val map: Map<String, Any> = mapOf(
            "requestSystem" to "",
            "requestUri" to "/projectapi/getProjectList",
            "requestData" to Gson().toJson(map2)
        )
        XzRetrofitClient.zsGetRequestClient().getHomeData2(
            getHeads(),
            map
        )
            .enqueue(object : Callback<HomeTopData2BaseBean> {
                override fun onFailure(call: Call<HomeTopData2BaseBean>, t: Throwable) {
                    t.printStackTrace()
                    LogUtils.d("请求失败！")
                }

                override fun onResponse(
                    call: Call<HomeTopData2BaseBean>, response: Response<HomeTopData2BaseBean>
                ) {
                    LogUtils.d("请求成功")
                    response.body()?.data?.run {
                        rv_top.visibility = View.VISIBLE
                        // The layout manager and adapter are set again on every response. The grid
                        // has four columns.
                        rv_top.layoutManager = GridLayoutManager(context, 4)
                        rv_top.adapter = topHAdapter
                        // Replaces the adapter's items with this response's list.
                        topHAdapter.setNewData(this.data)

                        topHAdapter.setOnItemClickListener { adapter, view, position ->
                            startActivity(Intent(this@HomeFragment2.activity, WebViewPage::class.java).apply {
                                // The id is read from the adapter's current list at the tapped
                                // position.
                                putExtra("url", "/pages/union/projectDetail/projectDetail?id=${topHAdapter.getItem(position)?._id}")
                            })
                        }
                    }
                }
            })
    }

    /**
     * A single adapter is created with the fragment and reused for every response. Each row uses
     * the top_h layout.
     */
    val topHAdapter: BaseQuickAdapter<HomeTopData2DataX, BaseViewHolder> = object :
        BaseQuickAdapter<HomeTopData2DataX, BaseViewHolder>(R.layout.top_h) {
        override fun convert(helper: BaseViewHolder, item: HomeTopData2DataX) {
            val civ2 = helper.getView<CircleImageView>(R.id.civ2)
            loadImage(civ2, item.headpic, 82, 109)

            helper.setText(R.id.topRvT1, item.title)
                .setText(R.id.topRvJoin, item.joinnum.toString() + "人加入")
        }
    }

    /**
     * Public so that code outside this class can end the pull-to-refresh animation.
     */
    public fun finishRefresh() {
        smart.finishRefresh()
    }

    /**
     * The listener is set before the lookup starts. Each success callback rebuilds the tabs and
     * pages.
     */
    private fun startLocation() {
        val instance = MyGetCurrentLocationUtils.getInstance()
        instance.setListener(object : MyGetCurrentLocationUtils.OnGetCurrentPositionListener {
            public override fun onSuccessGet(location: AMapLocation) {
                log("定位回调：${location.toJson(1)}")
                // A callback that arrives after the fragment leaves its host is dropped.
                if (!isAdded) return
                var pageTitle = arrayOf("推荐", "关注", "项目", "市场", "活动", "会议", "接龙", "直播")
                // A non-empty city adds a third tab named after it with "市" removed. For example,
                // "上海市" gives "上海" and nine tabs instead of eight.
                if (location.city.isNotEmpty()) {
                    pageTitle = arrayOf("推荐", "关注", location.city.replace("市", ""), "项目", "市场", "活动", "会议", "接龙", "直播")
                }

                // Tabs exist only after a location callback. Until then the pager has no adapter
                // and pull-to-refresh has no listener. fmts is rebuilt on each callback.
                fmts.clear()
                for (process in pageTitle) {
                    fmts.add(HomeContentFragment(process))
                }
                // A location that arrives after the fragment is detached is ignored above, so the
                // `!!` does not throw.
                mViewPager.adapter = MyPagerAdapter(fragmentManager!!, fmts, pageTitle)
                // Each refresh forwards the shared layout to every page in fmts.
                smart.setOnRefreshListener(OnRefreshListener {
                    fmts.forEach {
                        it.onRefresh(smart)
                    }
                })
                // The tab layout is attached after the pager has its adapter, because it builds
                // its tabs from the pager's pages.
                mSlidingTabLayout.setViewPager(mViewPager)
            }
        })
        instance.startLocation()
    }

    /**
     * Once the guide has been shown, the stored flag is true and no further requests are made.
     * Until then, the check runs on view creation and each time the fragment is shown again.
     */
    private fun showProjectGuideView() {
        if (SPUtils.getInstance().getBoolean("showProjectGuide", false)) {
            return
        }

        ckProject().enqueue(object : retrofit2.Callback<ProjectGuide> {
            override fun onResponse(call: Call<ProjectGuide>, response: Response<ProjectGuide>) {
                if (!isAdded) return
                response.body()?.data?.run {
                    // The guide opens only when isagent is 1. Any other value leaves the flag
                    // false, so the check runs again next time.
                    if (this.isagent == 1) {
                        startActivity(Intent(context, ProjectGuideActivity::class.java))
                        // Passing 0 for both animations turns off the transition when the guide
                        // opens.
                        activity?.overridePendingTransition(0, 0)
                        SPUtils.getInstance().put("showProjectGuide", true)
                    }
                }
            }

            // A failure is ignored and the flag stays false, so the request is retried the next
            // time the fragment is shown.
            override fun onFailure(call: Call<ProjectGuide>, t: Throwable) {
            }
        })
    }

    /**
     * This runs on hide and show transactions. The guide check is repeated only when the fragment
     * becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) showProjectGuideView()
    }

}
