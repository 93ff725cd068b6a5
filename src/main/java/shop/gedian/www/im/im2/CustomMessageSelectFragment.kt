/*
 * Picks a list of categories by pageIndex: article categories for 0, goods categories for 1 to 3.
 * It shows each category as a tab with its own CustomMessageContentFragment, led by a "全部" tab
 * whose id is empty. The request callbacks hand a MessageSelect to buildTitleDataAndSetAdapter,
 * which fills mFragments and titles and links the ViewPager and SlidingTabLayout both ways. The
 * search box sends its query to every child in mFragments. A failed request, an empty list or an
 * unknown pageIndex shows a toast and finishes the host activity.
 */
package shop.gedian.www.im.im2

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.trello.navi2.component.support.NaviFragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.im.MyPagerAdapter
import shop.gedian.www.zww.AtcData
import shop.gedian.www.zww.FL
import shop.gedian.www.zww.MessageSelect
import shop.gedian.www.zww.MessageSelectTitleBean
import shop.gedian.www.zww.d
import shop.gedian.www.zww.getHeads
import shop.gedian.www.zww.toast

/**
 * 这是一个需要传入pageIndex，来判断里面的title应该如何显示的Fragment
 */
class CustomMessageSelectFragment() : NaviFragment() {
    /**
     * Stores both values in the arguments Bundle under "pageIndex" and "groupId". The getters
     * below read them back with !!, so arguments must be set before either property is read.
     */
    constructor(pageIndex: Int = 0, groupId: String) : this() {
        arguments = Bundle().apply {
            putInt("pageIndex", pageIndex)
            putString("groupId", groupId)
        }
    }

    // Read from the arguments, so that a fragment the system recreates keeps them.
    val pageIndex: Int get() = arguments!!.getInt("pageIndex")
    val groupId: String get() = arguments!!.getString("groupId")

    lateinit var mMessageSelect: MessageSelect
    /**
     * Holds one child per category title, in title order. The search listeners walk this list, and
     * the pager adapter receives it as its page list.
     */
    val mFragments = ArrayList<Fragment>()
    lateinit var mMyPagerAdapter: MyPagerAdapter
    lateinit var vp: ViewPager
    lateinit var tl_2: SlidingTabLayout

    /**
     * Only inflates the layout; finding views and loading data wait until onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_custom_msg_fmt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before loadData, so vp and tl_2 are assigned before any network callback
        // reaches buildTitleDataAndSetAdapter and uses them.
        initView(view)
        loadData()
    }

    private fun initView(view: View) {
        vp = view.findViewById(R.id.vp)
        tl_2 = view.findViewById(R.id.tl_2)
        val editText: EditText = view.findViewById(R.id.etSearch)
        editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // If v is null, text stays empty, and every child reloads without a filter.
                var text = ""
                try {
                    text = v!!.text.toString()
                } catch (e: Exception) {
                }
                // The cast holds because buildTitleDataAndSetAdapter adds only
                // CustomMessageContentFragment instances to mFragments.
                mFragments.forEach {
                    if (text.isEmpty()) {
                        (it as CustomMessageContentFragment).loadData()
                    } else {
                        (it as CustomMessageContentFragment).loadData(text)
                    }
                }

                // The reload above runs for any editor action, but only IME_ACTION_SEARCH consumes
                // the event.
                return actionId == EditorInfo.IME_ACTION_SEARCH
            }
        })
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // When the box is cleared to zero characters, every child reloads unfiltered at once,
            // so the user doesn't need to press search to reset the results.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isEmpty()) {
                    mFragments.forEach {
                        (it as CustomMessageContentFragment).loadData()
                    }
                }
            }

        })
    }

    /**
     * titles数据应该由CustomMessageSelectFragment初始化完毕，并在全部初始化完毕后
     * 回调（完整的titles）给各个Fragment，然后各个Fragment再进行进一步的数据加载。
     */
    private fun loadData() {
        // For example, pageIndex 2 falls into the goods branch, and any value outside 0 to 3
        // closes the screen.
        when (pageIndex) {
            0 -> {
                //文章列表
                loadAticlList()
            }

            1, 2, 3 -> {
                //商品服务列表
                loadDataShopClassify()

            }

            else -> {
                activity?.let { toast(it, "类型传入有误") }
                activity?.finish()
            }

        }
    }


    private fun loadDataShopClassify() {
        //对于商品服务列表，应该加载出供货商品的列表，然后从中选择
        val requestSystem = ""

        val requestUri = "/shopapi/getMShopGoodsCategory"

        // Page 1 with size Int.MAX_VALUE asks the server for every goods category in a single
        // page.
        val requestData = mapOf(
            "page" to 1,
            "size" to Int.MAX_VALUE
        )

        // The target URI and the JSON-encoded request data travel as fields of one map, e.g.
        // requestData becomes {"page":1,"size":2147483647}.
        XzRetrofitClient.zsGetRequestClient()
            .getMyFL(
                getHeads(),
                mapOf(

                    "requestSystem" to requestSystem,
                    "requestUri" to requestUri,
                    "requestData" to Gson().toJson(requestData)
                )
            ).enqueue(object : Callback<FL.FLBean> {
                // A transport failure is reported with a toast, and the activity closes because no
                // tabs can be built.
                override fun onFailure(call: Call<FL.FLBean>, t: Throwable) {
                    toast("商品为空，请添加后再试")
                    activity?.finish()
                }

                override fun onResponse(call: Call<FL.FLBean>, response: Response<FL.FLBean>) {
                    if (response.isSuccessful) {
                        val body = response.body()!!
                        // Success needs code 0 and a non-empty data list. Otherwise the server's
                        // errorMessage is shown, or a fallback text when it is null, and the
                        // activity closes.
                        if (body.code == 0 && body.data != null && !body.data.isEmpty()) {
                            d("供货商品列表查询成功")

                            val mutableListOf = mutableListOf<MessageSelectTitleBean>()

                            // The "全部" entry with an empty id always comes first, so tab 0 is
                            // unfiltered. With categories A and B, the tabs are 全部, A, B.
                            mutableListOf.add(
                                MessageSelectTitleBean(
                                    "全部",
                                    ""
                                )
                            )

                            for (item in body.data) {
                                mutableListOf.add(
                                    MessageSelectTitleBean(
                                        item.title,
                                        item.id
                                    )
                                )
                            }
                            buildTitleDataAndSetAdapter(MessageSelect(mutableListOf))
                        } else {
                            activity?.let {
                                toast(
                                    it,
                                    body.errorMessage ?: "分类为空，请添加分类后再试"
                                )
                            }

                            activity?.finish()
                        }
                    } else {
                        // Covers responses that arrived but had a non-success HTTP status.
                        toast("网络异常，请稍后再试")
                        activity?.finish()
                    }
                }
            })
    }

    private fun loadAticlList() {
        //对于文章列表，应该根据分类，去显示分类标题，通过分类，去加载文章
        val requestSystem = ""

        val requestUri = "/shopapi/getMShopArticleCategory"

        val requestData = mapOf(
            "" to ""
        )

        XzRetrofitClient.zsGetRequestClient()
            .getAtcTitles(
                getHeads(),
                mapOf(

                    "requestSystem" to requestSystem,
                    "requestUri" to requestUri,
                    "requestData" to Gson().toJson(requestData)
                )
            ).enqueue(object : Callback<AtcData.title> {
                override fun onFailure(call: Call<AtcData.title>, t: Throwable) {
                    toast("文章为空，请添加后再试")
                    activity?.finish()
                }

                override fun onResponse(
                    call: Call<AtcData.title>,
                    response: Response<AtcData.title>
                ) {
                    if (response.isSuccessful) {
                        val atcTitle = response.body()!!
                        // Uses the same rule as the goods branch: code 0 and a non-empty list, or
                        // else a toast and finish.
                        if (atcTitle.code == 0 && atcTitle.data != null && !atcTitle.data.isEmpty()) {
                            val mutableListOf = mutableListOf<MessageSelectTitleBean>()

                            mutableListOf.add(
                                MessageSelectTitleBean(
                                    "全部",
                                    ""
                                )
                            )

                            for (item in atcTitle.data) {
                                mutableListOf.add(
                                    MessageSelectTitleBean(
                                        item.title,
                                        item.id.toString()
                                    )
                                )
                            }

                            buildTitleDataAndSetAdapter(MessageSelect(mutableListOf))

                        } else {
                            activity?.let { toast(it, "文章分类为空，请添加分类") }
                            activity?.finish()
                        }
                    } else {
                        toast("网络异常，请稍后再试")
                        activity?.finish()
                    }
                }
            })
    }

    fun buildTitleDataAndSetAdapter(mMessageSelect: MessageSelect) {
        // Entry i of this array is filled in the same loop that creates the child for titles[i],
        // so each label lines up with its page.
        val mTitles = Array<String?>(mMessageSelect.titles.size) { null }

        mMessageSelect.titles.forEachIndexed { index: Int, bean: MessageSelectTitleBean ->

            mFragments.add(
                CustomMessageContentFragment(
                    pageIndex = pageIndex,
                    index = bean.id,
                    groupId = groupId
                )
            )
            mTitles[index] = bean.title
        }
        // If the fragment is detached when the response arrives, it stops here, before it touches
        // childFragmentManager or the views.
        if (fragmentManager == null) return

        // childFragmentManager is used because the pages are nested inside this fragment.
        mMyPagerAdapter = MyPagerAdapter(childFragmentManager, mFragments, mTitles)
        vp.adapter = mMyPagerAdapter

        // Syncs the pager to the tabs: a swipe to a page moves the selected tab to match.
        vp.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }


            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                tl_2.currentTab = position
                d("设置tab选中$position")
            }

        })
        // This runs after vp.adapter is set, so the tab layout can build its tabs from the
        // adapter's pages and titles.
        tl_2.setViewPager(vp)

        // Syncs the tabs to the pager: tapping a tab scrolls smoothly to its page. Together with
        // the pager listener this keeps both sides in step.
        tl_2.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                vp.setCurrentItem(position, true)
            }

        })
    }
}
