/*
 * Shows one tab of a home feed of dynamics in a RecyclerView, pages through it with load-more, and
 * lets the user like, comment on, follow, delete, share or open each row. The tab title kept in
 * the arguments decides what loadData2 asks for. The "关注" tab first calls checkFocus through
 * loadData, and only loads the list when that returns 200. Each row action posts a map of
 * requestSystem, requestUri and JSON requestData, and on success finds the row again by _id to
 * update the shared bottomAdapter in place. rvBottom and smartRefesh are only set in onCreateView,
 * so every load, and onRefresh from outside, must come after it; initView and userVisibleHint
 * guard the latter.
 */
package shop.gedian.www

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ClipboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.codingending.popuplayout.PopupLayout
import com.google.gson.Gson
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.v3.MessageDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.trello.navi2.component.support.NaviFragment
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import me.shaohui.bottomdialog.BottomDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.data.XzConfig
import shop.gedian.www.zww.WebViewPage
import shop.gedian.www.zww.buildImageUrl
import shop.gedian.www.zww.getHeads
import shop.gedian.www.zww.log
import shop.gedian.www.zww.toast

/**
 * A fragment representing a list of Items.
 */
class HomeContentFragment() : NaviFragment() {
    /**
     * Puts the title into a fresh Bundle. A fragment made with the empty primary constructor and
     * no arguments throws on its first read of title, because of the !! on arguments.
     */
    constructor(title: String) : this() {
        arguments = Bundle().apply { putString("title", title) }
    }

    /** The tab's title, kept in the arguments so that a fragment the system recreates has it too. */
    val title: String get() = arguments!!.getString("title")

    /**
     * Set to true at the end of onCreateView and never cleared here. onRefresh checks it, so a
     * refresh that comes before the view exists does not reach the lateinit views.
     */
    var initView = false
    /**
     * Page of the feed last requested. A refresh resets it to 1, and each load-more adds 1 before
     * the request is sent. A failed load-more rolls it back; an empty page does not.
     */
    var page = 1
    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var rvBottom: RecyclerView
    /**
     * Owns only the load-more indicator, since its own refresh is switched off. A refresh
     * indicator comes in from outside as smat.
     */
    lateinit var smartRefesh: SmartRefreshLayout
    /**
     * Built once with the fragment, so the same instance and its rows outlive a recreated view;
     * loadData2 attaches it again to rvBottom on every call.
     */
    val bottomAdapter: BaseQuickAdapter<BottomDataX, BaseViewHolder> = BottomAdapter(
        this, R.layout
            .bottom_content_home
    ).apply {
        // Routes clicks on child views by their id. The position is the adapter index at the time
        // of the click. The network callbacks below find the row again by _id.
        setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as BottomDataX
            // Dispatches on the clicked child's id. Ids not named here do nothing.
            when (view.id) {
                R.id.clickLike -> doLike(item._id, item.ispraise, position)
                R.id.clickComm -> toComm(position)
                R.id.llShopByNoPic -> {
                    // Supply goods use the row's infoid. Other goods use infoData.shortid, and a
                    // null infoData puts the literal text null into the query.
                    if (item.type == "supplygoods") {
                        toWebPage("/pages/manage/supplyStoreGoodsDetail/supplyStoreGoodsDetail?id=${item.infoid}")
                    } else toWebPage("/pages/shop/goodsDetail/goodsDetail?id=${item.infoData?.shortid}")
                }
                R.id.llMeeting -> toWebPage("/pages/agent/activityDetail/activityDetail?id=" + item.infoData?._id)
                R.id.llSec -> {
                    toWebPage("/pages/shop/solitaireGoodsDetail/solitaireGoodsDetail?id=" + item.infoData?.goodsInfo?.shortid)
                }
                // The goods card and its add button open a page picked by item.type. Any other
                // type, such as material, does nothing here and is handled by the whole-row click
                // instead.
                R.id.goodsView, R.id.tvAddBtV4 -> {
                    when (item.type) {
                        "meeting", "activity" -> toWebPage("/pages/agent/activityDetail/activityDetail?id=" + item.infoData?._id)
                        "goods" -> toWebPage("/pages/shop/goodsDetail/goodsDetail?id=" + item.infoData?.shortid)
                        "live" -> toWebPage("/pages/live/detail/detail?id=" + item.infoData?._id)
                        "solitaire" -> {
                            toWebPage("/pages/shop/solitaireGoodsDetail/solitaireGoodsDetail?id=" + item.infoData?.goodsInfo?.shortid)
                        }
                        "supplygoods" -> toWebPage("/pages/manage/supplyStoreGoodsDetail/supplyStoreGoodsDetail?id=${item.infoid}")
                    }

                }
                // The avatar and the shop title both open the shop's home page by shopshortid.
                R.id.itemCiv, R.id.tvTitle -> {
                    toWebPage("/pages/shop/index/index?id=" + item.shopshortid)
                }
                R.id.live -> toWebPage("/pages/live/detail/detail?id=" + item.infoData?._id)
                // The share link is built on XzConfig.BASE_URL under /p/, not the in-app /pages/
                // path that toWebPage uses, and its title is the dynamic's text.
                R.id.share -> {
                    val swResp = adapter.data[position] as BottomDataX
                    val url = XzConfig.BASE_URL + "/p/union/dynamicDetails/dynamicDetails?id=" + swResp._id
                    val shareTitle = swResp.content
                    if (url.isNotEmpty() && shareTitle.isNotEmpty()) { //链接和标题不为空才弹窗
                        var img = ""
                        // Picks the thumbnail: with pics ["a.jpg", "b.jpg"] it is built from
                        // "a.jpg", and with pics null or empty it falls back to headpic.
                        if (swResp.pics?.isEmpty() == false) {
                            img = buildImageUrl(swResp.pics!![0])
                        } else img = buildImageUrl(swResp.headpic)

                        showSharePop(url, shareTitle, img)
                    }
                }
                // One button, two actions. When isfocus is 1 and ismy is 1 it deletes the user's
                // own dynamic; when isfocus is 0 it follows the shop; isfocus 1 with ismy 0 does
                // nothing.
                R.id.tvTitleRight -> {
                    if (item?.isfocus == 1 && item?.ismy == 1) {//删除自己的动态
                        deleteDyn(item, position)
                    } else if (item?.isfocus == 0) {//+关注
                        likeGz(item, position)
                    }
                }
            }
        }

        // A whole-row click opens the datum view for material rows, passing infoid, the project id
        // and form=list. Every other row opens the dynamic's detail page by _id.
        setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as BottomDataX
            if (item.type == "material") {
                toWebPage(
                    "/pages/site/datumView/datumView?id=${item.infoid}&projectid=${item.infoData?.projectid}&form=list"
                )
            } else {
                val swResp = adapter.data[position] as BottomDataX
                val id = swResp._id
                toWebPage("/pages/union/dynamicDetails/dynamicDetails?id=$id")

            }
        }

    }

    /**
     * Follows the row's shop by posting its shopid to addShopFoucson. Code 800 is success, 801
     * only shows a prompt, and other codes or a failed call show nothing.
     */
    private fun likeGz(item: BottomDataX, position: Int) {
        var params = mapOf(
            "requestSystem" to "",
            "requestUri" to "/vshopapi/addShopFoucson",
            "requestData" to Gson().toJson(
                mapOf(
                    "id" to item.shopid
                )
            )

        )
        // The same doLike client method carries several endpoints here; requestUri in the body
        // picks which one. Retrofit on Android delivers enqueue callbacks on the main thread, so
        // the adapter can be changed inside them.
        XzRetrofitClient.zsGetRequestClient().doLike(getHeads(), params).enqueue(object :
            Callback<LikeBean> {
            override fun onFailure(call: Call<LikeBean>, t: Throwable) {

            }

            override fun onResponse(call: Call<LikeBean>, response: Response<LikeBean>) {
                response.body()?.let {
                    when (it.code) {
                        800 -> {
                            toast(this@HomeContentFragment, "关注成功")
                            // Marks the row followed locally so the button updates without
                            // reloading the list. The row is looked up again by _id.
                            val index = indexOfDynamic(item._id)
                            if (index >= 0) {
                                // Only the row with this _id is marked. Other rows from the same
                                // shop keep isfocus 0 until the list is loaded again.
                                bottomAdapter.data[index].isfocus = 1
                                bottomAdapter.notifyItemChanged(index)
                            }
                        }
                        801 -> {
                            toast(this@HomeContentFragment, "请选择您要关注的供应商")
                        }
                    }
                }
            }
        })
    }

    /**
     * Asks for confirmation first, and sends deleteDynamic only when the user presses the OK
     * button.
     */
    private fun deleteDyn(item: BottomDataX, position: Int) {
        val dialog = MessageDialog
            .build(activity as AppCompatActivity)
            .setMessage("是否删除该动态？")
            .setCancelButton("取消")
            .setOkButton("删除")

        dialog.setOnOkButtonClickListener(
            OnDialogButtonClickListener { baseDialog, v ->

                var params = mapOf(
                    "requestSystem" to "",
                    "requestUri" to "/projectapi/deleteDynamic",
                    "requestData" to Gson().toJson(
                        mapOf(
                            "id" to item?._id
                        )
                    )

                )
                // Posts the dynamic's _id. The row and the dialog stay as they are unless the
                // server answers 200.
                XzRetrofitClient.zsGetRequestClient().doLike(getHeads(), params)
                    .enqueue(object :
                        Callback<LikeBean> {
                        override fun onFailure(call: Call<LikeBean>, t: Throwable) {

                        }

                        override fun onResponse(call: Call<LikeBean>, response: Response<LikeBean>) {
                            response.body()?.let {
                                when (it.code) {
                                    200 -> {
                                        toast(this@HomeContentFragment, it.msg)
                                        // The row is looked up again by _id, not by the index
                                        // captured at click time.
                                        val index = indexOfDynamic(item._id)
                                        // Removing by the looked-up index also works if rows were
                                        // added or removed while the request was running.
                                        if (index >= 0) bottomAdapter.remove(index)
                                        baseDialog?.dismiss()
                                    }
                                }
                            }
                        }
                    })


                false
            })
        dialog.show()

    }

    /**
     * Opens a bottom sheet with a text field and sends what is typed as a reply of type "up" to
     * the dynamic at this position. The item is read when the sheet opens.
     */
    private fun toComm(adapterPosition: Int) {
        val item = bottomAdapter.data[adapterPosition]

        val bottomDialog = BottomDialog.create(fragmentManager)
        bottomDialog.setLayoutRes(R.layout.comminput)
            .setViewListener {
                val et = it.findViewById<EditText>(R.id.et)
                val tvSend = it.findViewById<TextView>(R.id.tvSend)

                tvSend.setOnClickListener {
                    val content = et.text.toString()
                    // Only an empty field is refused. Text of spaces alone passes this check and
                    // is sent.
                    if (TextUtils.isEmpty(content)) {
                        toast(this@HomeContentFragment, "说点什么吧！")
                    } else {
                        var params = mapOf(
                            "requestSystem" to "",
                            "requestUri" to "/userapi/addUsermsgReply",
                            "requestData" to Gson().toJson(
                                mapOf(
                                    "infoid" to item._id,
                                    "content" to content,//消息
                                    "type" to "up"
                                )
                            )
                        )
                        XzRetrofitClient.zsGetRequestClient().doLike(getHeads(), params)
                            .enqueue(object : Callback<LikeBean> {
                                override fun onFailure(call: Call<LikeBean>, t: Throwable) {}

                                override fun onResponse(
                                    call: Call<LikeBean>,
                                    response: Response<LikeBean>
                                ) {
                                    response.body()?.let {
                                        when (it.code) {
                                            200 -> {
                                                toast(this@HomeContentFragment, "评论成功")
                                                // The sheet is dismissed only on code 200, so after
                                                // any other answer the typed text stays in the
                                                // field.
                                                bottomDialog.dismiss()
                                                // Built from the server's reply. Fields missing from
                                                // the response become empty strings, and counters
                                                // start at "0". It goes below the dynamic, looked up
                                                // again by _id.
                                                val index = indexOfDynamic(item._id)
                                                // The reply goes right below its dynamic: with the
                                                // dynamic at index 3 it is added at index 4, and
                                                // every later row moves down one. Its isfocus and
                                                // ismy are both 1, so its title button offers
                                                // deletion.
                                                if (index >= 0) bottomAdapter.addData(
                                                    index + 1,
                                                    BottomDataX(
                                                        content = it.data?.reply ?: "",
                                                        isfocus = 1,
                                                        ispraise = 1,
                                                        praisenum = 0,
                                                        comments = null,
                                                        addtime = "",
                                                        shopshortid = "",
                                                        shopid = "",
                                                        infoData = null,
                                                        infoid = "",
                                                        ismy = 1,
                                                        pics = null,
                                                        type = "",
                                                        videoFile = null,
                                                        _id = it.data?._id ?: "",
                                                        headpic = it.data?.headpic ?: "",
                                                        username = it.data?.nickname ?: ""
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            })
                    }
                }
            }
            .show()
    }

    /**
     * Likes or unlikes through the same setDynamicPraise endpoint. The ispraise given here only
     * chooses the toast text, and the row itself is flipped from its current value.
     */
    private fun doLike(_id: String, ispraise: Int, adapterPosition: Int) {

        var params = mapOf(
            "requestSystem" to "",
            "requestUri" to "/projectapi/setDynamicPraise",
            "requestData" to Gson().toJson(
                mapOf(
                    "id" to _id
                )
            )
        )
        XzRetrofitClient.zsGetRequestClient().doLike(getHeads(), params).enqueue(object :
            Callback<LikeBean> {
            override fun onFailure(call: Call<LikeBean>, t: Throwable) {

            }

            override fun onResponse(call: Call<LikeBean>, response: Response<LikeBean>) {
                response.body()?.let {
                    when (it.code) {
                        200 -> {
                            if (ispraise == 0) {//点赞 取消点赞
                                toast(this@HomeContentFragment, "点赞成功")
                            } else {
                                toast(this@HomeContentFragment, "取消点赞")
                            }
                            // With ispraise 0 and a count of 5 in the reply, the row becomes
                            // ispraise 1 with praisenum 5. A missing count sets praisenum to 0 in
                            // both branches.
                            val index = indexOfDynamic(_id)
                            if (index >= 0) {
                            val tempData = bottomAdapter.data[index].ispraise
                            if (tempData == 0) {
                                bottomAdapter.data[index].ispraise = 1
                                bottomAdapter.data[index].praisenum =
                                    it.data?.count?.toInt() ?: 0

                            } else {
                                bottomAdapter.data[index].ispraise = 0
                                bottomAdapter.data[index].praisenum =
                                    it.data?.count?.toInt() ?: 0

                            }
                            bottomAdapter.notifyItemChanged(index)
                            }

                        }
                    }
                }
            }
        })
    }

    /**
     * Built with this fragment and the like-row layout, and kept apart from bottomAdapter.
     */
    val bottomLikeAdapter: BaseQuickAdapter<MyLikeDataX, BaseViewHolder> =
        BottomLikeAdapter(this, R.layout.bottom_content_like)


    /**
     * Shows a bottom popup with three choices. Each one closes the popup first, and the shares
     * pass a null callback, so their outcome is not reported back here.
     */
    private fun showSharePop(url: String, shareTitle: String, img: String) {
        var contentView = View.inflate(activity, R.layout.home_share, null)
        var popupLayout = PopupLayout.init(activity, contentView)

        var tvClose: TextView = contentView.findViewById(R.id.tvClose);
        //点击关闭
        tvClose.setOnClickListener {
            popupLayout.dismiss()
        }
        var llWx: LinearLayout = contentView.findViewById(R.id.ll_wx);
        llWx.setOnClickListener {
            //关闭
            popupLayout.dismiss()
            log("微信")
            // Only the WeChat chat share attaches a thumbnail; img is loaded as a UMImage from the
            // built URL.
            val web = UMWeb(url)
            web.setTitle(shareTitle)//标题
            web.setThumb(UMImage(activity, img))  //缩略图
            web.setDescription(shareTitle);
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(null)
                .withMedia(web)
                .share();
        }

        var llPyq: LinearLayout = contentView.findViewById(R.id.ll_hb);
        llPyq.setOnClickListener {
            //关闭
            popupLayout.dismiss()
            // The WeChat Moments share sends the same link and title as the chat share but no
            // thumbnail.
            val web = UMWeb(url)
            web.setTitle(shareTitle)//标题
            web.setDescription(shareTitle);
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(null)
                .withMedia(web)
                .share();
        }

        var llWb: LinearLayout = contentView.findViewById(R.id.ll_cc);
        llWb.setOnClickListener {
            //关闭
            popupLayout.dismiss()
            // Copies the share link itself, not the title.
            ClipboardUtils.copyText(url)
            toast(this@HomeContentFragment, "已复制到剪切板")
        }
        // 设置圆角背景
        popupLayout.setUseRadius(true)
        // 显示在底部 Display at the bottom
        popupLayout.show(PopupLayout.POSITION_BOTTOM)
    }

    /**
     * Every in-app navigation in this fragment goes through here, handing WebViewPage a path that
     * starts with /pages/ as its "url" extra.
     */
    fun toWebPage(url: String) {
        val intent = Intent(activity, WebViewPage::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    /**
     * Called from outside with a refresh layout, which is finished once loading ends. It does
     * nothing while the tab is not visible to the user or before its view is created.
     */
    fun onRefresh(smat: SmartRefreshLayout) {

        if (userVisibleHint) {
            if (initView) {
                if (title == "关注") {
                    loadData(true, smat)
                } else loadData2(true, smat)

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Not attached to the container here; the fragment manager adds the returned view itself.
        val view = inflater.inflate(R.layout.homecontent, container, false)
        rvBottom = view.findViewById(R.id.rvBottom)
        smartRefesh = view.findViewById(R.id.smartRefesh)
        // Pull-to-refresh is switched off on this layout, so a refresh only happens through
        // onRefresh.
        smartRefesh.setEnableRefresh(false)

        // A load-more passes no smat, because finishLoading and loadData2 close load-more on
        // smartRefesh itself.
        smartRefesh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                if (title == "关注") {
                    loadData(false)
                } else
                    loadData2(false)
            }
        })

        initView = true
        return view
    }

    /**
     * The first page is loaded each time a view is created, with no refresh layout to finish.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvBottom.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvBottom.addItemDecoration(
            DividerItemDecoration(
                context,
                RecyclerView.VERTICAL
            )
        )
        if (title == "关注") {
            loadData(true)
        } else loadData2(true)
    }

    /**
     * Gate for the followed tab. It asks checkFocus whether the user follows anything, and hands
     * the same isRefresh and smat on to loadData2 only on 200.
     */
    private fun loadData(isRefresh: Boolean = true, smat: SmartRefreshLayout? = null) {

        var params = mapOf(
            "requestSystem" to "",
            "requestUri" to "/projectapi/checkFocus",
            "requestData" to Gson().toJson(
                mapOf(
                    "a" to "a"
                )
            )

        )
        XzRetrofitClient.zsGetRequestClient().myLikeNumber(getHeads(), params).enqueue(object :
            Callback<LikeBean> {
            override fun onFailure(call: Call<LikeBean>, t: Throwable) {
                finishLoading(isRefresh, smat)
            }

            override fun onResponse(call: Call<LikeBean>, response: Response<LikeBean>) {
                response.body()?.let {
                    when (it.code) {
                        // On 200 the list load takes over, and it finishes the indicator itself.
                        200 -> loadData2(isRefresh, smat)
                        // 404 means nothing is followed, so the list stays as it was and only the
                        // indicator is closed.
                        404 -> {
                            toast(this@HomeContentFragment, "没有关注")
                            finishLoading(isRefresh, smat)
                        }
                        else -> finishLoading(isRefresh, smat)
                    }
                } ?: finishLoading(isRefresh, smat)
            }
        })

    }

    /** The row of the dynamic with this _id now, or -1 when it is no longer in the list. */
    private fun indexOfDynamic(id: String) = bottomAdapter.data.indexOfFirst { row -> row._id == id }

    /**
     * A refresh closes the layout that was passed in, or nothing when it is null, as on the first
     * load. A load-more always closes smartRefesh.
     */
    private fun finishLoading(isRefresh: Boolean, smat: SmartRefreshLayout?) {
        if (isRefresh) smat?.finishRefresh() else smartRefesh.finishLoadMore()
    }

    /**
     * Loads one page of 10 dynamics for this tab. The adapter is attached again on each call,
     * since the view, and so rvBottom, may be new.
     */
    private fun loadData2(isRefresh: Boolean, smat: SmartRefreshLayout? = null) {
        rvBottom.adapter = bottomAdapter
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        var params = mapOf(
            "requestSystem" to "",
            "requestUri" to "/projectapi/getDynamicList",
            "requestData" to when {
                // Titles are matched exactly. A title that matches none of them is sent as a city
                // name, so a tab titled "上海" asks for cityname "上海".
                title == "推荐" -> Gson().toJson(
                    mapOf(
                        "gettype" to "recommend",
                        "page" to page,
                        "size" to 10
                    )
                )
                // The followed shops' dynamics.
                title == "关注" -> Gson().toJson(
                    mapOf(
                        "gettype" to "focus",
                        "page" to page,
                        "size" to 10
                    )
                )
                title == "市场" -> Gson().toJson(
                    mapOf(
                        "type" to "goods",
                        "page" to page,
                        "size" to 10
                    )
                )
                // The "项目" tab sends an empty type together with gettype "project".
                title == "项目" -> Gson().toJson(
                    mapOf(
                        "type" to "",
                        "page" to page,
                        "size" to 10, "gettype" to "project"
                    )
                )
                title == "活动" -> Gson().toJson(
                    mapOf(
                        "type" to "activity",
                        "page" to page,
                        "size" to 10
                    )
                )
                title == "会议" -> Gson().toJson(
                    mapOf(
                        "type" to "meeting",
                        "page" to page,
                        "size" to 10
                    )
                )
                title == "接龙" -> Gson().toJson(
                    mapOf(
                        "type" to "solitaire",
                        "page" to page,
                        "size" to 10
                    )
                )
                title == "直播" -> Gson().toJson(
                    mapOf(
                        "type" to "live",
                        "page" to page,
                        "size" to 10
                    )
                )
                else -> Gson().toJson(
                    mapOf(
                        "cityname" to title,
                        "page" to page,
                        "size" to 10
                    )
                )
            }
        )
        // The request goes through getHomeData3 with the same headers as the row actions.
        XzRetrofitClient.zsGetRequestClient().getHomeData3(getHeads(), params)
            .enqueue(object :
                Callback<BottomBaseDataBean> {
                // On failure the indicator in use is finished, and a load-more gives back its page.
                override fun onFailure(call: Call<BottomBaseDataBean>, t: Throwable) {
                    t.printStackTrace()
                    if (!isRefresh) page--
                    finishLoading(isRefresh, smat)
                }

                override fun onResponse(
                    call: Call<BottomBaseDataBean>, response: Response<BottomBaseDataBean>
                ) {
                    // The body's data object holds the list in its own data field. A null body or
                    // a null data object leaves the list and the indicators untouched.
                    response?.body()?.let { it ->
                        it.data?.let {
                            rvBottom.visibility = View.VISIBLE
                            if (isRefresh) {
                                // A refresh replaces every row and clears the no-more-data state
                                // left by an earlier last page, so load-more works again.
                                bottomAdapter.setNewData(it.data)
                                smat?.finishRefresh()
                                smartRefesh.setNoMoreData(false)
                            } else {
                                log("=======关闭")
                                // A non-empty page is appended. An empty one puts the layout into
                                // the no-more-data state, which blocks further load-more until the
                                // next refresh clears it.
                                if (it?.data?.size ?: 0 > 0) {
                                    bottomAdapter.addData(it.data ?: emptyList())
                                    smartRefesh.finishLoadMore()
                                } else {
                                    smartRefesh.finishLoadMoreWithNoMoreData()
                                }
                            }
                        }
                    }
                }
            })

    }
}
