/*
 * Shows the message tab: a list of IM conversations, fed by a session check through likeComm, a
 * new-friends badge and the IM SDK's conversation list. Many things trigger a reload: view
 * creation, pull to refresh, onResume once canReLoad is set, new IM messages through msgListener,
 * and EventBus posts of a V2TIMMessage. Every one of them goes through loadData(View), which makes
 * sure IM is logged in and then chains to init and initAdapterData. In initAdapterData the
 * server's group id lists and the SDK conversations are merged into MsgListAdapterr rows. A row
 * click routes by the msgType in its custom message JSON, either to web pages and apply screens or
 * to ChatActivity, logging in to IM first when needed. A swipe menu deletes ordinary
 * conversations, and scanned QR text is dispatched by the type QRDataSplit returns.
 */
package shop.gedian.www.im

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.example.zhouwei.library.CustomPopWindow
import com.google.gson.Gson
import com.kongzue.dialog.v3.MessageDialog
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMCustomElem
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.trello.navi2.component.support.NaviFragment
import com.wenming.library.NotifyUtil

import java.text.SimpleDateFormat
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.R
import shop.gedian.www.actmain.MainActivity
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.data.Constant
import shop.gedian.www.im.im2.AddGroupActivity
import shop.gedian.www.imbase.base.IUIKitCallBack
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.imbase.modules.conversation.ConversationManagerKit
import shop.gedian.www.imbase.modules.conversation.ConversationProvider
import shop.gedian.www.scanner.CaptureActivity
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.utils.SharedPreferencesUtil
import shop.gedian.www.utils.ToastUtils
import shop.gedian.www.zww.AddFriendQRBean
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.FriendList
import shop.gedian.www.zww.GFQData
import shop.gedian.www.zww.Group2
import shop.gedian.www.zww.H5LoginData
import shop.gedian.www.zww.MsgCustomData
import shop.gedian.www.zww.QROtherData
import shop.gedian.www.zww.SlideRecyclerView
import shop.gedian.www.zww.WebViewPage
import shop.gedian.www.zww.d
import shop.gedian.www.zww.e
import shop.gedian.www.zww.getHeads
import shop.gedian.www.zww.isTopChat
import shop.gedian.www.zww.likeComm
import shop.gedian.www.zww.log
import shop.gedian.www.zww.QRDataSplit
import shop.gedian.www.zww.toast

/**
 * Must be hosted by an AppCompatActivity, because loginPop casts the activity to one. Item clicks
 * also cast it to MainActivity.
 */
class MsgFragment : NaviFragment() {

    /**
     * Set in onViewCreated. The message listener, the EventBus handler and onResume all reload
     * with it, so none of them may run before the view exists.
     */
    lateinit var mRootView: View
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var tvempt: TextView
    lateinit var tvNot: TextView
    /**
     * Swipe-menu list. Its menu is closed before a delete is attempted.
     */
    lateinit var rv_msg_list: SlideRecyclerView
    /**
     * Created with the fragment rather than with the view, so rows stay until a reload clears or
     * refills them.
     */
    val adapter = MsgListAdapterr()

    /**
     * Stays false until view setup has started its loads. This keeps onResume from loading before
     * the views are bound.
     */
    var canReLoad=false

    /**
     * Inflated in onViewCreated but not read anywhere else in this class.
     */
    var emptyView: View? = null

    /**
     * Registered at the end of onViewCreated and removed in onDestroyView. New IM messages
     * therefore reload the whole list only while the view exists.
     */
    private val msgListener = TIMMessageListener {

        //消息监听
        loadData(mRootView)


        false
    }


    /**
     * Any V2TIMMessage posted on the default EventBus reloads the list on the main thread.
     * Registration happens in onCreate, before the view exists, so this relies on mRootView
     * already being set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPageRefresh(v2TIMMessage: V2TIMMessage) {
        loadData(mRootView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so events keep arriving for as long as the
        // fragment lives, even between views.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Mirrors the addMessageListener at the end of onViewCreated, so incoming messages stop
        // reloading once the view is gone.
        TIMManager.getInstance().removeMessageListener(msgListener)
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_msg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        System.gc()


        // A root is passed, so inflate attaches empty_view to that new RelativeLayout and returns
        // the RelativeLayout wrapper, not the inflated layout's own root.
        emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_view, RelativeLayout(activity))
        mRootView = view
        mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout)
        tvempt = view.findViewById(R.id.tvempt)
        // Pull to refresh reloads. loadData stops the spinner in the friend request callbacks, or
        // at once when there are no request headers.
        mSwipeRefreshLayout.setOnRefreshListener {
            loadData(view)
        }
        tvNot = view.findViewById(R.id.tvNot)
        rv_msg_list = view.findViewById(R.id.rv_msg_list)
        //长按版本号 显示版本名
        val tvv = view.findViewById<TextView>(R.id.tvVer)
        // Returning false leaves the long press unconsumed. A failing version lookup is ignored.
        tvv.setOnLongClickListener {
            try {

                toast(AppUtils.getAppVersionName())
            } catch (e: Exception) {
            }

            return@setOnLongClickListener false
        }

        // initListener itself calls loadData before wiring the views, so setup starts several
        // loads in a row. Each conversation load clears the adapter before adding its own rows.
        initListener(view)
        loadData(mRootView)
        // Set only after the first loads are started, which lets onResume reload on later returns
        // to the fragment.
        canReLoad=true

        loadData(view)
        TIMManager.getInstance().addMessageListener(msgListener)
    }


    /**
     * Runs when a fragment transaction shows or hides this fragment. On showing, it runs the
     * likeComm session check: a network failure or a body code of 1001 opens the login prompt,
     * while other codes do nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        d("消息页面 onHiddenChanged ->${hidden}")
        if (!hidden) {
            likeComm("1")!!.enqueue(object : Callback<BaseRe> {
                override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {

                    val re = response.body()
                    if (re != null && re.code == 1001) {
                        loginPop()
                    }
                }

                override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                    loginPop()
                }
            })
        }

        // Runs whether the fragment is shown or hidden, clearing NotifyUtil notifications for the
        // value 3, the same call onResume makes.
        NotifyUtil(CommonUtils.getContext(), 3).clear();
    }

    override fun onResume() {
        super.onResume()
        d("消息页面可见")
        // Same session check as in onHiddenChanged, done on every resume.
        likeComm("1")!!.enqueue(object : Callback<BaseRe> {
            override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {

                val re = response.body()
                if (re != null && re.code == 1001) {
                    loginPop()
                }
            }

            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                loginPop()
            }
        })
        if (canReLoad){
            loadData(mRootView)
        }
        NotifyUtil(CommonUtils.getContext(), 3).clear();
    }

    /**
     * Empties the list, shows the failure text in tvempt and opens a dialog. Its confirm button
     * starts WebViewPage on the login path in a new task; the cancel button has no listener here.
     */
    private fun loginPop(){
        //弹出登陆
        adapter.setNewData(null)
        tvempt.text = "获取会话列表失败"
        tvempt.visibility=View.VISIBLE
        // The cast throws if the host is not an AppCompatActivity or the fragment is detached.
        val dialog = MessageDialog.build(activity as AppCompatActivity)
        dialog.setMessage("您还未登陆，是否去登陆")
        dialog.setCancelButton("再看看")
        dialog.setOkButton("登陆")

        dialog.setOnOkButtonClickListener { baseDialog, v ->
            val i = Intent(activity, WebViewPage::class.java)
            i.putExtra("url", "/pages/user/login/login")
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity?.startActivity(i)
            dialog.doDismiss()
            true
        }

        dialog.show()
    }

    /**
     * Every refresh path ends here. The request map is the envelope the server client expects:
     * requestUri picks the endpoint and requestData carries JSON-encoded parameters.
     */
    private fun loadData(view: View) {

        val request = mapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/getMyFriends",
            "requestData" to Gson().toJson(mapOf("" to ""))
        )

        var msg: Call<FriendList.FriendBean>? = null

        val heads = getHeads()
        // Without request headers nothing loads, not even the IM login and conversation list. The
        // refresh spinner is still stopped so it does not stay on.
        if (heads.isEmpty()) {
            mSwipeRefreshLayout.isRefreshing = false
            return
        }
        msg = XzRetrofitClient.zsGetRequestClient().getFriends(
            heads,
            request
        )

        d("获取好友列表上送请求头：${getHeads()},参数：$request")
        // Only feeds the new-friends badge. The conversation list further down does not wait for
        // this response.
        msg!!.enqueue(object : Callback<FriendList.FriendBean> {
            override fun onResponse(
                call: Call<FriendList.FriendBean>,
                response: Response<FriendList.FriendBean>
            ) {

                d("获取消息成功" + response.body())

                // Stopped here and in onFailure, so the spinner follows this request, not the
                // conversation load.
                mSwipeRefreshLayout.isRefreshing = false
                if (response.isSuccessful) {
                    val bean = response.body()!!

                    // tvNot shows when newfriends is above zero, so 2 shows it and 0 hides it. Any
                    // exception while reading the body, such as missing data, also hides it.
                    try {
                        if (bean.data.newfriends > 0) {
                            tvNot.visibility = View.VISIBLE
                        } else {
                            tvNot.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        tvNot.visibility = View.GONE
                    }


                }

            }

            override fun onFailure(call: Call<FriendList.FriendBean>, t: Throwable) {
                mSwipeRefreshLayout.isRefreshing = false


            }
        })

        // Runs right after enqueueing, whatever the friend request returns. When IM is not logged
        // in, the account and signature come from the h5LoginData JSON in shared preferences, and
        // the list loads only after login succeeds. A login error only shows a toast.
        val status = V2TIMManager.getInstance().loginStatus
        if (status!=V2TIMManager.V2TIM_STATUS_LOGINED){

            val data = Gson().fromJson<H5LoginData>(
                SharedPreferencesUtil.getString(
                    CommonUtils.getContext(), "h5LoginData"
                ), H5LoginData::class.java
            )

            V2TIMManager.getInstance().login(data.imData?.account, data.imData?.usersign, object :
                V2TIMCallback {
                override fun onSuccess() {

                    init(view)
                }

                override fun onError(code: Int, desc: String?) {
                    toast("登陆到IM平台失败,$desc")
                }

            })
        }else {
            init(view)
        }

        //回到主线程去更新一下底部菜单的消息未读
        mSwipeRefreshLayout!!.postDelayed(object : Runnable {
            override fun run() {
                (activity as? MainActivity)?.setUnreadMsgNum()
            }
        }, 300)
    }


    /**
     * Called once IM is logged in; it only forwards to initAdapterData.
     */
    fun init(view: View) {

        //获取我加入的官方群列表
        initAdapterData(view)
    }


    /**
     * Loads in two stages. First come the server's group ids, split into office and hx lists, then
     * the IM SDK's conversation list, which is mapped to MsgDataBean rows using those lists. A
     * failed request or a non-zero code clears the list and shows tvempt. An unsuccessful HTTP
     * status leaves the list unchanged.
     */
    private fun initAdapterData(view: View) {

        val heads = getHeads()
        if (heads.isEmpty()) {

            return
        }


        val service = XzRetrofitClient.zsGetRequestClient()

        val request = mapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/getMyAllGroupIds",
            "requestData" to Gson().toJson(mapOf("key111" to ""))
        )

        d("获取我加入的官方群列表：请求头：${getHeads()},上传参数：$request")
        val msg1 = service.genServ(heads, request)
        msg1.enqueue(object : Callback<GFQData> {
            override fun onFailure(call: Call<GFQData>, t: Throwable) {
                toast("数据解析失败")


                adapter.setNewData(null)
                tvempt.visibility = View.VISIBLE


            }

            override fun onResponse(call: Call<GFQData>, response: Response<GFQData>) {

                if (response.isSuccessful) {


                    val body = response.body()!!
                    // Conversations load only after code 0, because each row's isImPt needs the
                    // group id lists from this body.
                    if (body.code == 0) {


                        ConversationManagerKit.getInstance().loadConversation(object : IUIKitCallBack {
                            override fun onSuccess(data: Any?) {

                                d("loadConversation - onSuccess,data :" + data)

                                // When the source is empty, the list is hidden and the text shown.
                                // The method then returns before clearing the adapter, so earlier
                                // rows remain in it while hidden.
                                val dataSource = (data as ConversationProvider).dataSource
                                tvempt.text = "没有更多数据"
                                tvempt.visibility = if (dataSource.isEmpty()) View.VISIBLE else View.GONE
                                rv_msg_list.visibility = if (dataSource.isEmpty()) View.GONE else View.VISIBLE
                                if (dataSource.isEmpty()) {
                                    return
                                }

                                // Cleared before adding, so each load replaces the rows instead of
                                // appending to them.
                                adapter.setNewData(null)
                                dataSource.forEach { info ->



                                    var isImPt: Int = -1 //0 官方群  1 环信群
                                    // isImPt starts at -1 and changes only for conversations of
                                    // type 2: it becomes 0 when the id is in office and 1 when it
                                    // is in hx. hx is checked second, so an id in both lists ends
                                    // as 1, and any other conversation stays -1.
                                    body.data.office?.forEach { c ->
                                        if (info.type == 2) {


                                            if (info.id == c) {
                                                isImPt = 0//官方
                                            }
                                        }

                                    }
                                    body.data.hx?.forEach { h ->
                                        if (info.type == 2) {


                                            if (info.id == h) {
                                                isImPt = 1//环信
                                            }
                                        }

                                    }

                                    // Conversations without a last message get no row.
                                    if (info.lastMessage != null) {
                                        var eee = "不支持的自定义消息"
                                        // Type 128 is read as a custom element: its bytes are
                                        // decoded as UTF-8, parsed as CustomChatMsgBean, and a
                                        // non-empty title becomes the preview. Otherwise, or on
                                        // any parse error, the placeholder stays. All other types
                                        // use the string form of extra.
                                        if (info.lastMessage.msgType != 128) {

                                            eee = info.lastMessage.extra.toString()
                                        } else {

                                            try {
                                                val element: V2TIMCustomElem =
                                                    info.lastMessage.timMessage.customElem
                                                val customData = element.data
                                                val stringData = String(customData)
                                                log("自定义消息最后一条：" + stringData)
                                                val bean =
                                                    Gson().fromJson<CustomChatMsgBean>(stringData, CustomChatMsgBean::class.java)
                                                if (bean.title != null && bean.title!!.isNotEmpty()) {
                                                    eee = bean.title.toString() + ""
                                                }

                                            } catch (e: Exception) {

                                            }


                                        }

                                        // The titles of the five system accounts are shown as
                                        // fixed labels; any other title is shown unchanged.
                                        val gName = when (info.title) {
                                            "supplyAdmin" -> "供销消息"
                                            "admin" -> "系统通知"
                                            "orderAdmin" -> "订单通知"
                                            "groupAdmin" -> "入群申请"
                                            "friendAdmin" -> "好友申请"
                                            else -> info.title
                                        }


                                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                                        // msgTime is in seconds and SimpleDateFormat needs
                                        // milliseconds, so 90 becomes 90000 before formatting to
                                        // the minute.
                                        val time = info.lastMessage.msgTime * 1000
                                        val msgTime = sdf.format(time)
                                        // Arguments follow the MsgDataBean constructor. type is 2
                                        // for groups and 1 otherwise, and null group or user ids
                                        // become empty strings. The last message's custom element
                                        // text, or null when reading it throws, later decides
                                        // click routing.
                                        adapter.addData(
                                            MsgDataBean(
                                                gName,
                                                eee,
                                                msgTime,
                                                info.iconUrlList.get(0) ?: "",
                                                info.unRead,
                                                isImPt,
                                                if (info.isGroup) 2 else 1,
                                                if (info.lastMessage.timMessage.groupID == null) "" else info.lastMessage.timMessage.groupID,
                                                if (info.lastMessage.timMessage.userID == null) "" else info.lastMessage.timMessage.userID,
                                                info.conversationId,
                                                isTopChat(info.conversationId),
                                                try {
                                                    val element: V2TIMCustomElem =
                                                        info.lastMessage.timMessage.customElem
                                                    val customData = element.data
                                                    String(customData)
                                                } catch (e: Exception) {
                                                    null
                                                },
                                                info.atInfoText
                                            )
                                        )


                                    }


                                }


                            }

                            // Only logs; the list keeps whatever it showed before.
                            override fun onError(
                                module: String?,
                                errCode: Int,
                                errMsg: String?
                            ) {

                                e("loadConversation - onError,data :" + errMsg)
                            }
                        })


                    } else {


                        adapter.setNewData(null)
                        tvempt.visibility = View.VISIBLE


                    }


                }


            }
        })


    }


    /**
     * Wires the header buttons, the popup menu, and the list's click and delete handlers. It
     * starts one load before doing so, which relies on mRootView having been set just before in
     * onViewCreated.
     */
    private fun initListener(view: View) {
        loadData(mRootView)
        // The contacts entry opens FriendListActivity on index 0; the popup's group-chat entry
        // opens the same screen with index 1.
        view.findViewById<View>(R.id.txl).setOnClickListener {

            val intent = Intent(activity, FriendListActivity::class.java)
            intent.putExtra("index", 0)
            startActivity(intent)
        }
        view.findViewById<View>(R.id.more).setOnClickListener {

            // Passing a fresh LinearLayout as root attaches item_more to it and returns that
            // wrapper. findViewById on the wrapper still reaches ll1 to ll4.
            val contentView = LayoutInflater.from(activity).inflate(R.layout.item_more, LinearLayout(activity))
            // Dropped 20 px right and down from the more button, with the background dimmed to 0.7
            // alpha. Each entry dismisses the popup before acting.
            val ww = CustomPopWindow.PopupWindowBuilder(activity)
                .setView(contentView)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .create()
                .showAsDropDown(it, 20, 20)

            contentView.findViewById<View>(R.id.ll1).setOnClickListener {
                ww.dissmiss()
//群聊
                val intent = Intent(activity, FriendListActivity::class.java)
                intent.putExtra("index", 1)
                startActivity(intent)


            }
            contentView.findViewById<View>(R.id.ll2).setOnClickListener {
                ww.dissmiss()
//添加朋友
                startActivity(Intent(activity, AddFriendActivity::class.java))

            }
            contentView.findViewById<View>(R.id.ll3).setOnClickListener {
                ww.dissmiss()
//扫一扫
                activity?.startActivityForResult(Intent(activity, CaptureActivity::class.java), 1)

            }
            contentView.findViewById<View>(R.id.ll4).setOnClickListener {
                ww.dissmiss()
//我的二维码
                val intent = Intent(activity, WebViewPage::class.java)
                intent.putExtra("url", "/pages/user/myCode/myCode")
                startActivity(intent)
            }

        }



        rv_msg_list.layoutManager = LinearLayoutManager(activity)
        rv_msg_list.setAdapter(adapter)



        // Every click first refreshes MainActivity's unread count, then routes by the row's
        // customMsg. With custom JSON, msgType picks the destination. Without it, the row opens
        // ChatActivity directly, with no IM login check.
        adapter.setOnItemClickListener { adapter1, view, position ->


            (activity as MainActivity).setUnreadMsgNum()

            val bean = adapter.data[position]


            if (bean.customMsg != null) {

                val sgm = Gson().fromJson<MsgCustomData>(bean.customMsg, MsgCustomData::class.java)

                // 100 to 103 open the web message list with a type and the JSON's id as shopid,
                // and 101 to 103 first mark the matching system account's C2C messages read. 104
                // and 105 open GroupApplyActivity on index 0 or 1, with 105 marking friendAdmin
                // read. 106 only shows a toast.
                when (sgm.msgType) {
                    100 -> {

                        val i = Intent(activity, WebViewPage::class.java)
                        i.putExtra("url", "/pages/manage/messageList/messageList?type=notice&shopid=${sgm.id}")
                        startActivity(i)
                    }
                    101 -> {

                        V2TIMManager.getMessageManager()
                            .markC2CMessageAsRead("admin", null)
                        val i = Intent(activity, WebViewPage::class.java)
                        i.putExtra("url", "/pages/manage/messageList/messageList?type=system&shopid=${sgm.id}")
                        startActivity(i)

                    }
                    102 -> {

                        V2TIMManager.getMessageManager()
                            .markC2CMessageAsRead("orderAdmin", null)
                        val i = Intent(activity, WebViewPage::class.java)
                        i.putExtra("url", "/pages/manage/messageList/messageList?type=order&shopid=${sgm.id}")
                        startActivity(i)

                    }
                    103 -> {

                        V2TIMManager.getMessageManager()
                            .markC2CMessageAsRead("supplyAdmin", null)
                        val i = Intent(activity, WebViewPage::class.java)
                        i.putExtra("url", "/pages/manage/messageList/messageList?type=supply&shopid=${sgm.id}")
                        startActivity(i)
                    }
                    104 -> {
                        //入群申请

                        val intent = Intent(context, GroupApplyActivity::class.java)
                        intent.putExtra("index", 0)
                        context!!.startActivity(intent)

                    }
                    105 -> {

                        //好友申请
                        V2TIMManager.getMessageManager()
                            .markC2CMessageAsRead("friendAdmin", null)
                        val intent = Intent(context, GroupApplyActivity::class.java)
                        intent.putExtra("index", 1)
                        context!!.startActivity(intent)

                    }
                    106 -> {
                        com.blankj.utilcode.util.ToastUtils.showShort("未知")
                    }
                    else -> {
                        // Any other msgType opens an ordinary chat. If IM is not logged in, it
                        // logs in with the IMUid and IMPsw stored in shared preferences and opens
                        // the chat only after success; a login error is only logged.
                        val status = V2TIMManager.getInstance().loginStatus
                        if (status != V2TIMManager.V2TIM_STATUS_LOGINED) {

                            d("IM掉线，重新登陆...")
                            V2TIMManager.getInstance().login(
                                SharedPreferencesUtil.getString(
                                    CommonUtils.getContext(), "IMUid"
                                ),
                                SharedPreferencesUtil.getString(
                                    CommonUtils.getContext(), "IMPsw"
                                ),
                                object :
                                    V2TIMCallback {
                                    override fun onSuccess() {
                                        d("登陆到IM成功")
                                        // 获取需要传递的数据
                                        val info = ChatInfo()
                                        // Rows of type 1 open a C2C chat with their userId, all
                                        // others a group chat with their groupId. The row's
                                        // groupGDType is passed as a separate extra.
                                        info.type = if (bean.type == 1) V2TIMConversation.V2TIM_C2C else V2TIMConversation.V2TIM_GROUP
                                        info.id = if (bean.type == 1) adapter.getItem(position)?.userId else bean.groupId
                                        info.chatName = adapter.getItem(position)?.showName

                                        val loginStatus = V2TIMManager.getInstance().loginStatus
                                        d("login state :$loginStatus\n userId:${info.id}")

                                        // 跳转到聊天界面
                                        val intent = Intent(CommonUtils.getContext(), ChatActivity::class.java)
                                        intent.putExtra(Constant.CHAT_INFO, info)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        intent.putExtra("groupGDType", adapter.getItem(position)?.groupGDType)
                                        startActivity(intent)

                                    }

                                    override fun onError(code: Int, desc: String?) {
                                        e("登陆到IM失败")


                                    }

                                })

                        } else {
                            // 获取需要传递的数据
                            val info = ChatInfo()
                            info.type = if (bean.type == 1) V2TIMConversation.V2TIM_C2C else V2TIMConversation.V2TIM_GROUP
                            info.id = if (bean.type == 1) adapter.getItem(position)?.userId else bean.groupId
                            info.chatName = adapter.getItem(position)?.showName


                            val loginStatus = V2TIMManager.getInstance().loginStatus
                            d("login state :$loginStatus\n userId:${info.id}")

                            // 跳转到聊天界面
                            val intent = Intent(CommonUtils.getContext(), ChatActivity::class.java)
                            intent.putExtra(Constant.CHAT_INFO, info)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.putExtra("groupGDType", adapter.getItem(position)?.groupGDType)
                            startActivity(intent)

                        }

                    }
                }

                // Logged after routing, for every row that carries custom JSON.
                log(bean.customMsg)

            } else {


                // 获取需要传递的数据
                val info = ChatInfo()
                info.type = if (bean.type == 1) V2TIMConversation.V2TIM_C2C else V2TIMConversation.V2TIM_GROUP
                info.id = if (bean.type == 1) adapter.getItem(position)?.userId else bean.groupId
                info.chatName = adapter.getItem(position)?.showName

                // 跳转到聊天界面
                val intent = Intent(CommonUtils.getContext(), ChatActivity::class.java)
                intent.putExtra(Constant.CHAT_INFO, info)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("groupGDType", adapter.getItem(position)?.groupGDType)
                startActivity(intent)


            }


        }


        //会话视图 删除会话
        adapter.setOnItemChildClickListener { adapter, view, position ->



            rv_msg_list.closeMenu()


            // Child clicks come from the swipe menu: the menu is closed first. Rows whose userId
            // is one of the five system accounts are then refused with a toast and kept.
            val id = this@MsgFragment.adapter.getItem(position)?.userId

            when (id) {


                "supplyAdmin" -> {
                    com.blankj.utilcode.util.ToastUtils.showShort("该类型消息无法删除")
                    return@setOnItemChildClickListener
                }
                "admin" -> {
                    com.blankj.utilcode.util.ToastUtils.showShort("该类型消息无法删除")

                    return@setOnItemChildClickListener
                }
                "orderAdmin" -> {
                    com.blankj.utilcode.util.ToastUtils.showShort("该类型消息无法删除")
                    return@setOnItemChildClickListener
                }
                "groupAdmin" -> {
                    com.blankj.utilcode.util.ToastUtils.showShort("该类型消息无法删除")
                    return@setOnItemChildClickListener
                }
                "friendAdmin" -> {
                    com.blankj.utilcode.util.ToastUtils.showShort("该类型消息无法删除")
                    return@setOnItemChildClickListener
                }
            }


            V2TIMManager.getConversationManager()
                .deleteConversation(this@MsgFragment.adapter.getItem(position)?.conversationID, object : V2TIMCallback {
                    override fun onSuccess() {


                        adapter.data.remove(adapter.getItem(position))
                        adapter.notifyDataSetChanged()

                    }

                    override fun onError(code: Int, desc: String?) {
                        toast("会话删除失败")

                    }

                })

        }


    }


    /**
     * A result equal to Constant.SCAN_QR_RESULT carries the scanned text under
     * CaptureActivity.Action_Str, which goes to the QR handler with an empty keyword. data must be
     * non-null in that case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Constant.SCAN_QR_RESULT) {
            val extras = data!!.getStringExtra(CaptureActivity.Action_Str)
            d("二维码扫描结果回传 - >" + extras)
            loadData("", extras)

        }
    }



    override fun onPause() {
        super.onPause()

        d("消息页面不可见")
    }

    //扫描结果
    private fun loadData(keyWord: String, hrefStr: String) {

        // The QRDataSplit result is dispatched by type. AddFriendQRBean opens the profile for its
        // account, QROtherData is checked against the user's joined groups, and a String opens as
        // a page in WebViewPage. null shows an invalid-code toast, and any other type does
        // nothing.
        val data = QRDataSplit(hrefStr)

        if (data == null) {
            ToastUtils.showLong(activity, "无效的二维码")
            return
        }

        if (data is AddFriendQRBean) {

            val intent = Intent(activity, IMUserInfoActivity2::class.java)
            intent.putExtra("account", data.account)
            startActivity(intent)


        } else if (data is QROtherData) {

            // keyWord is sent as the search keyword; the scan path passes an empty string.
            val request = mapOf(
                "requestSystem" to "",
                "requestUri" to "/tximapi/getMyJoinGroup",
                "requestData" to Gson().toJson(mapOf("keyword" to keyWord))
            )


            var msg: Call<Group2.Bean>? = null
            val heads = getHeads()
            if (heads.isEmpty()) {

                return
            }
            msg = XzRetrofitClient.zsGetRequestClient().getGroupList(heads, request)
            msg!!.enqueue(object : Callback<Group2.Bean> {
                override fun onFailure(call: Call<Group2.Bean>, t: Throwable) {

                    toast("请求失败")
                }

                override fun onResponse(call: Call<Group2.Bean>, response: Response<Group2.Bean>) {

                    if (response.isSuccessful) {


                        val bean = response.body()!!

                        if (bean.code == 0) {
                            // isHas becomes true when any returned group's _id equals the scanned
                            // groupId. A member goes straight to that group chat, titled with the
                            // scanned groupTitle. Anyone else goes to AddGroupActivity with the
                            // scanned data as JSON under data_.
                            var isHas: Boolean = false
                            bean.data?.forEach {


                                if (it._id == data.groupId) {


                                    isHas = true
                                }


                            }
                            if (isHas) {


                                //直接去聊天界面
                                val info = ChatInfo()
                                info.type = V2TIMConversation.V2TIM_GROUP
                                info.id = data.groupId
                                info.chatName = data.groupTitle

                                // 跳转到聊天界面
                                val intent = Intent(CommonUtils.getContext(), ChatActivity::class.java)
                                intent.putExtra(Constant.CHAT_INFO, info)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            }else{
                                //没有则去入群
                                val intent = Intent(activity, AddGroupActivity::class.java)

                                intent.putExtra("data_", Gson().toJson(data))
                                startActivity(intent)
                            }

                        } else {

                            // A non-zero code shows the server's errorMessage; an unsuccessful
                            // HTTP status shows a generic failure toast.
                            toast(bean.errorMessage)
                        }


                    } else {
                        toast("请求失败")
                    }
                }
            })

        } else if (data is String) {
            val i = Intent(activity, WebViewPage::class.java)
            i.putExtra("url", data)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            startActivity(i)
        }


    }


}
