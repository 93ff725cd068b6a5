/*
 * Shows one server-fetched list of articles or goods in a picker page, and when a row's send
 * button is tapped, it fetches that item's detail, turns it into a chat message result for the
 * host activity and closes it. The arguments bundle holds all input: pageIndex picks which list
 * loader runs, and index is sent as the category filter. Each loader appends SendBean rows tagged
 * with a sendType from 0 to 3. The click handler dispatches on that tag to the article or goods
 * detail request, and each of those sets a result code plus a "data_" extra. rvContent and
 * mSendListAdapter must be set up before loadData runs, because every callback writes into the
 * adapter.
 */
package shop.gedian.www.im.im2

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.trello.navi2.component.support.NaviFragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.im.CustomChatMsgBean
import shop.gedian.www.zww.Act
import shop.gedian.www.zww.AtcDetail
import shop.gedian.www.zww.MyXH
import shop.gedian.www.zww.SendBean
import shop.gedian.www.zww.ShopDetail
import shop.gedian.www.zww.buildImageUrl
import shop.gedian.www.zww.d
import shop.gedian.www.zww.heads
import shop.gedian.www.zww.toast

class CustomMessageContentFragment() : NaviFragment() {
    /**
     * groupId has no default, so every caller must pass it. pageIndex selects the loader in
     * loadData, and index becomes goodsCategoryId in every list request.
     */
    constructor(pageIndex: Int = 0, index: String = "", groupId: String) : this() {
        arguments = Bundle().apply {
            putInt("pageIndex", pageIndex)
            putString("index", index)
            putString("groupId", groupId)
        }
    }

    // Read from the arguments, so that a page the system recreates keeps them.
    val pageIndex: Int get() = arguments!!.getInt("pageIndex")
    /**
     * With the no-argument constructor, arguments stay null, so reading any of these getters
     * throws at the !! operator.
     */
    val index: String get() = arguments!!.getString("index")
    val groupId: String get() = arguments!!.getString("groupId")
    /**
     * Assigned in initView, which must run before initAdapter binds the adapter to it.
     */
    lateinit var rvContent: RecyclerView
    /**
     * Created in initAdapter and read by the click handler and by every network callback, so
     * loadData must not run before initAdapter.
     */
    lateinit var mSendListAdapter: SendListAdapter

    /**
     * Only inflates the layout; child views are looked up later in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_custom_context_fmt, container, false)
    }

    /**
     * The order matters: rvContent must exist before the adapter binds to it, and the adapter must
     * exist before loadData's callbacks add rows to it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initAdapter()

        loadData()
    }

    private fun initAdapter() {
        rvContent.layoutManager = LinearLayoutManager(activity)
        mSendListAdapter = SendListAdapter()
        // Binding first gives the adapter the RecyclerView that the empty layout below is inflated
        // against.
        mSendListAdapter.bindToRecyclerView(rvContent)
        //设置空页面
        mSendListAdapter.setEmptyView(R.layout.empty_view)
        rvContent.adapter = mSendListAdapter
        mSendListAdapter.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                // Only the send button reacts; taps on other child views of a row are ignored.
                if(view.id == R.id.tvSend22){//点击发送
                    // position indexes the adapter data, which the list loaders filled in the
                    // order the server returned it.
                    val bean = mSendListAdapter.data[position]

                        // The tag set by the loader decides the detail request. For example, a row
                        // added by loadDataShopList3 carries 3 and goes to the vshop detail call
                        // keyed by shortid, while a row from loadDataShopList2 carries 2 and goes
                        // to the supply detail call keyed by id.
                        when(bean.sendType){
                            0 ->{//文章
                                buildActResult(bean.actBean?.id ?: "")
                            }

                            1, 3 ->{
                                // For types 1 and 3 the id sent is shopBean.shortid as text, or an
                                // empty string when shopBean or shortid is null.
                                buildShopResult(bean.sendType,if (bean.sendType == 1 || bean.sendType == 3)
                                    bean.shopBean?.shortid?.toString() ?: "" else bean.shopBean?.id ?: "")
                            }

                            2 ->{//供货商品
                                // Supply goods are looked up by shopBean.id rather than shortid,
                                // through the one-argument overload.
                                buildShopResult(bean.shopBean?.id ?: "")
                            }

                            else ->{
                                // Any other tag closes the page without setting a result.
                                activity?.finish()
                            }
                        }

                }
            }
        })
    }

    //处理返回的商品数据 供货商品
    private fun buildShopResult(spId: String) {
        // Every request uses the same envelope: requestUri names the backend path and requestData
        // is itself a JSON string. For example, spId "42" yields requestData {"id":"42"}.
        val params = mapOf(
            "requestSystem" to "",
            "requestUri" to "/Supplyapi/getMyGoodsDetail",
            "requestData" to Gson().toJson(
                mapOf(
                    "id" to "$spId"
                )
            )
        )
        // heads is the shared header value passed with every request in this class.
        val call = XzRetrofitClient.zsGetRequestClient().getShopDetails(heads, params)

        d("发送供货商品数据上传参数:$params")

        // The response arrives asynchronously, and the fragment may be detached by then, which is
        // why activity is reached through ?. everywhere below.
        call.enqueue(object : Callback<ShopDetail.Bean> {
            override fun onResponse(call: Call<ShopDetail.Bean>, response: Response<ShopDetail.Bean>) {
                if (response.isSuccessful) {
                    val bean = response.body()!!
                    // Only code 0 counts as success. Any other code shows the server's message and
                    // leaves the page open, so the user can pick another item.
                    if (bean.code == 0) {
                        activity?.apply {
                            // Result code 2 marks a supply item. Its message is built by
                            // buildCommodityData2 and links to the supply goods detail page with
                            // spId.
                            setResult(
                                2,
                                Intent().putExtra(
                                    "data_",
                                    CustomChatMsgBean.buildCommodityData2(
                                        buildImageUrl(bean.data.pic),
                                        bean.data.price.toString(), bean.data.name,
                                        "/pages/manage/supplyStoreGoodsDetail/supplyStoreGoodsDetail?id=$spId", spId)
                                )
                            )
                        }
                        activity?.finish()
                    } else {
                        toast(this@CustomMessageContentFragment, bean.errorMessage)
                    }
                } else {
                    // An HTTP error closes the picker, while a transport failure below only shows
                    // a toast and keeps the list on screen.
                    toast(this@CustomMessageContentFragment, "网络异常，请稍后再试")
                    activity?.finish()
                }
            }

            override fun onFailure(call: Call<ShopDetail.Bean>, t: Throwable) {
                println(t)
                toast(this@CustomMessageContentFragment, "数据解析失败")
            }
        })
    }


    //处理返回的商品数据type 1自卖商品 3寄售商品
    private fun buildShopResult(sendType :Int,spId: String) {
        // Only types 1 and 3 reach this overload. sendType decides both the result code and the
        // link path.
        val params = mapOf(
            "requestSystem" to "",
            "requestUri" to "/vshopapi/getGoodsDetail",
            "requestData" to Gson().toJson(
                mapOf(
                    "id" to "$spId"
                )
            )
        )
        val call = XzRetrofitClient.zsGetRequestClient().getShopDetails(heads, params)

        d("发送商品数据上传参数:$params")

        call.enqueue(object : Callback<ShopDetail.Bean> {
            override fun onResponse(call: Call<ShopDetail.Bean>, response: Response<ShopDetail.Bean>) {
                if (response.isSuccessful) {
                    val bean = response.body()!!
                    if (bean.code == 0) {
                        activity?.apply {
                            // For sendType 1 or 3 the result code is 1 and the path is the shop
                            // goods page; otherwise it is 2 with the supply page. For example,
                            // sendType 3 with shortid 57 gives code 1 and
                            // "/pages/shop/goodsDetail/goodsDetail?id=57".
                            val result = if(sendType ==1 || sendType ==3) 1 else 2
                            setResult(
                                result,
                                Intent().putExtra(
                                    "data_",
                                    CustomChatMsgBean.buildCommodityData(
                                        buildImageUrl(bean.data.pic),
                                        bean.data.price.toString(), bean.data.name,
                                        "${if(sendType ==1||sendType ==3) "/pages/shop/goodsDetail/goodsDetail?id=" else "/pages/manage/supplyStoreGoodsDetail/supplyStoreGoodsDetail?id="}$spId", spId)
                                )
                            )
                        }
                        activity?.finish()
                    } else {
                        toast(this@CustomMessageContentFragment, bean.errorMessage)
                    }
                } else {
                    toast(this@CustomMessageContentFragment, "网络异常，请稍后再试")
                    activity?.finish()
                }
            }

            override fun onFailure(call: Call<ShopDetail.Bean>, t: Throwable) {
                println(t)
                toast(this@CustomMessageContentFragment, "数据解析失败")
            }
        })
    }

    //处理返回的文章数据
    private fun buildActResult(atcId: String) {
        val params = mapOf(
            "requestSystem" to "",
            "requestUri" to "/shopapi/getShopArticleDetail",
            "requestData" to Gson().toJson(
                mapOf(
                    "id" to "$atcId"
                )
            )
        )
        // The call is built and queued in one chain; the callback works like the goods callbacks
        // above.
        XzRetrofitClient.zsGetRequestClient().getAtcDetails(heads, params)
                .enqueue(object : Callback<AtcDetail.Bean> {
                    override fun onResponse(call: Call<AtcDetail.Bean>, response: Response<AtcDetail.Bean>) {
                        // Unlike the goods callbacks, the body's code is not checked, so any HTTP
                        // success is treated as an article.
                        if (response.isSuccessful) {
                            val bean = response.body()!!
                            activity?.apply {
                                // Result code 0 marks an article message; the link carries atcId.
                                setResult(
                                        0,
                                        Intent().putExtra(
                                                "data_",
                                                CustomChatMsgBean.buildArticleData(
                                                        bean.data.categoryname, try {
                                                    bean.data.title
                                                } catch (e: Exception) {
                                                    "内容不支持预览"
                                                },
                                                        "/pages/shop/articleDetail/articleDetail?id=$atcId", atcId)
                                        )
                                )
                            }
                            activity?.finish()
                        } else {
                            toast(this@CustomMessageContentFragment, "网络异常，请稍后再试")
                            activity?.finish()
                        }
                    }

                    override fun onFailure(call: Call<AtcDetail.Bean>, t: Throwable) {
                        toast(this@CustomMessageContentFragment, "数据解析失败")
                        println(t)
                    }
                })


    }

    private fun initView(view: View) {
        // The list view comes from the inflated layout's rv id; no other views are looked up.
        rvContent = view.findViewById(R.id.rv)
    }

    /**
     * This is public and takes an optional keyword, so it can be called again to search. Each call
     * clears the list and refetches the page type fixed by pageIndex.
     */
    fun loadData(keyword : String? = null) {
        d("pageIndex = $pageIndex,index = $index")
        // The loaders append with addData, so without this clear a second search would show old
        // rows next to new ones.
        mSendListAdapter?.setNewData(null)
        // 0 means articles, 1 self-sold goods, 2 supply goods and 3 consignment goods. Any other
        // value shows an error toast and closes the page.
        when (pageIndex) {
            0 -> loadAticlList(keyword)
            1 -> loadDataShopList1(keyword)
            2 -> loadDataShopList2(keyword)
            3 -> loadDataShopList3(keyword)
            else -> {
                activity?.toast("类型传入有误")
                activity?.finish()
            }
        }
    }

    /**
     * 加载自卖商品列表数据
     */
    private fun loadDataShopList1(keyword: String? = null) {
        // Each loader asks for page 1 with size Integer.MAX_VALUE, which requests every matching
        // item in one response. status 1 limits the results to listed items.
        val params = mapOf(
            "requestSystem" to "",
            "requestUri" to "/shopapi/getMyShopGoods",
            "requestData" to Gson().toJson(
                mapOf(
                    "goodsCategoryId" to index.toString(),
                    "page" to 1,
                    "status" to 1,//商品上架是1
                    "size" to Integer.MAX_VALUE,
                    "keyword" to keyword
                )
            )
        )
        val call = XzRetrofitClient.zsGetRequestClient().getMyXh(heads, params)

        d("获取自卖商品列表上传参数：$params")

        call.enqueue(object : Callback<MyXH.XHBean> {
            override fun onResponse(call: Call<MyXH.XHBean>, response: Response<MyXH.XHBean>) {
                if (response.isSuccessful) {
                    val bean = response.body()!!
                    // A non-zero code, missing data or an empty list all clear the adapter, which
                    // makes the empty view show.
                    if (bean.code == 0 && bean.data != null && bean.data?.data != null && bean.data?.data?.isNotEmpty() == true) {
                        for (xx in bean.data?.data!!) {
                            // Tag 1 makes a tap on this row use the shortid-based vshop detail
                            // request.
                            mSendListAdapter.addData(SendBean(1, shopBean = xx))
                        }

                    } else {
                        mSendListAdapter.setNewData(null)
                    }
                } else {
                    toast(this@CustomMessageContentFragment, "网络异常，请稍后再试")
                    // An HTTP error closes the page instead of showing an empty list.
                    activity?.finish()
                }
            }

            override fun onFailure(call: Call<MyXH.XHBean>, t: Throwable) {
                toast(this@CustomMessageContentFragment, "数据解析失败")
                println(t)
                // Unlike the other list loaders, a transport failure here also closes the
                // activity.
                activity?.finish()

            }
        })
    }
    /**
     * 加载寄售商品
     */
    private fun loadDataShopList3(keyword: String? = null) {
        val params = mapOf(
                "requestSystem" to "",
                "requestUri" to "/supplyapi/getSupplyGoodsList",
                "requestData" to Gson().toJson(
                        mapOf(
                                "goodsCategoryId" to index.toString(),
                                "page" to 1,
                                "status" to 1,//商品上架是1
                                "size" to Integer.MAX_VALUE,
                                 "keyword" to keyword
                        )
                )
        )
        val call = XzRetrofitClient.zsGetRequestClient().getMyXh(heads, params)

        d("获取销货商品列表上传参数：$params")

        call.enqueue(object : Callback<MyXH.XHBean> {
            override fun onResponse(call: Call<MyXH.XHBean>, response: Response<MyXH.XHBean>) {
                if (response.isSuccessful) {
                    val bean = response.body()!!
                    if (bean.code == 0 && bean.data != null && bean.data?.data != null && bean.data?.data?.isNotEmpty() == true) {
                        for (xx in bean.data?.data!!) {
                            // Tag 3 follows the same detail path as tag 1 and also yields result
                            // code 1.
                            mSendListAdapter.addData(SendBean(3, shopBean = xx))//商品类型3寄售
                        }

                    } else {
                        mSendListAdapter.setNewData(null)
                    }
                } else {
                    toast(this@CustomMessageContentFragment, "网络异常，请稍后再试")
                    activity?.finish()
                }
            }

            override fun onFailure(call: Call<MyXH.XHBean>, t: Throwable) {
                toast(this@CustomMessageContentFragment, "数据解析失败")
                // A transport failure leaves the list as cleared by loadData, so only the empty
                // view and the toast remain.
                println(t)
            }
        })
    }


    /**
     * 加载供货商品列表数据
     */
    private fun loadDataShopList2(keyword: String? = null) {
        val params = mapOf(
            "requestSystem" to "",
            "requestUri" to "/supplyapi/getMyShopSupplyGoods",
            "requestData" to Gson().toJson(
                mapOf(
                    "goodsCategoryId" to index.toString(),
                    "status" to 1,//上架是1
                    "page" to 1,
                    "size" to Integer.MAX_VALUE,
                    "keyword" to keyword
                )
            )
        )
        val call = XzRetrofitClient.zsGetRequestClient().getMyXh(heads, params)

        d("获取供货商品列表上传参数：$params")

        call.enqueue(object : Callback<MyXH.XHBean> {
            override fun onResponse(call: Call<MyXH.XHBean>, response: Response<MyXH.XHBean>) {
                if (response.isSuccessful) {
                    val bean = response.body()!!
                    if (bean.code == 0 && bean.data != null && bean.data?.data != null && bean.data?.data?.isNotEmpty() == true) {
                        for (xx in bean.data?.data!!) {
                            // Tag 2 sends a tap to the supply detail request, keyed by the item's
                            // id.
                            mSendListAdapter.addData(SendBean(2, shopBean = xx))
                        }

                    } else {
                        mSendListAdapter.setNewData(null)
                    }
                } else {
                    toast(this@CustomMessageContentFragment, "网络异常，请稍后再试")
                    activity?.finish()

                }
            }

            override fun onFailure(call: Call<MyXH.XHBean>, t: Throwable) {
                toast(this@CustomMessageContentFragment, "数据解析失败")
                println(t)
            }
        })
    }

    /**
     * 加载文章data
     */
    private fun loadAticlList(keyword: String? = null) {
        val params = mapOf(
            "requestSystem" to "",
            "requestUri" to "/shopapi/getMyShopArticle",
            "requestData" to Gson().toJson(
                mapOf(
                    "goodsCategoryId" to index.toString(),
                    "status" to 1,
                    "page" to 1,
                    "size" to Integer.MAX_VALUE,
                    "keyword" to keyword
                )
            )
        )
        val call = XzRetrofitClient.zsGetRequestClient().getAtcList(heads, params)

        d("获取数据上传参数：$params")

        call.enqueue(object : Callback<Act.Data> {
            override fun onResponse(call: Call<Act.Data>, response: Response<Act.Data>) {
                if (response.isSuccessful) {
                    val bean = response.body()!!
                    if (bean.code == 0 && bean.data != null && bean.data?.data != null && bean.data?.data?.isNotEmpty() == true) {
                        for (xx in bean.data?.data!!) {
                            // Tag 0 sends a tap on this row to buildActResult, which uses the
                            // article's id.
                            mSendListAdapter.addData(SendBean(0, xx))
                        }

                    } else {
                        mSendListAdapter.setNewData(null)
                    }
                } else {
                    toast(this@CustomMessageContentFragment, "网络异常，请稍后再试")
                    activity?.finish()
                }
            }

            override fun onFailure(call: Call<Act.Data>, t: Throwable) {
                toast(this@CustomMessageContentFragment, "数据解析失败")
                // The page stays open after a failure, so the user can retry by calling loadData
                // again.
                println(t)
            }
        })
    }


}
