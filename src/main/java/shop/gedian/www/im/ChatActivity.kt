/*
 * Runs one chat conversation screen around a ChatLayout, driven by a ChatInfo passed in the
 * launching intent. onCreate reads the extras, sets up the title bar and input area, then initData
 * binds the conversation. Group chats (type 2) first fetch the group detail and add input actions
 * only after it succeeds; other chats get a fixed action set at once. The role flags set from that
 * request (isGroupMaster, isGroupMaster2, canSharedHot) later decide which long-press menu entries
 * appear. Results from the screens started here return through onActivityResult, which sends
 * custom messages, fills @ mentions or closes the screen.
 */
package shop.gedian.www.im

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.blankj.utilcode.util.ClipboardUtils
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.ActivitysList
import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.data.Constant
import shop.gedian.www.im.im2.ChatSettingActivity
import shop.gedian.www.im.im2.CustomMessageContentSelectActivity
import shop.gedian.www.im.im2.IMGroupInfoActivity
import shop.gedian.www.imbase.base.ITitleBarLayout
import shop.gedian.www.imbase.component.PopupList
import shop.gedian.www.imbase.component.action.PopActionClickListener
import shop.gedian.www.imbase.component.action.PopMenuAction
import shop.gedian.www.imbase.modules.chat.ChatLayout
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.imbase.modules.chat.layout.input.InputLayout
import shop.gedian.www.imbase.modules.chat.layout.inputmore.InputMoreActionUnit
import shop.gedian.www.imbase.modules.chat.layout.message.MessageLayout
import shop.gedian.www.imbase.modules.chat.layout.message.holder.ICustomMessageViewGroup
import shop.gedian.www.imbase.modules.chat.layout.message.holder.IOnCustomMessageDrawListener
import shop.gedian.www.imbase.modules.chat.layout.message.holder.MessageCustomHolder
import shop.gedian.www.imbase.modules.group.info.GroupInfo
import shop.gedian.www.imbase.modules.group.info.StartGroupMemberSelectActivity
import shop.gedian.www.imbase.modules.message.MessageInfo
import shop.gedian.www.imbase.modules.message.MessageInfoUtil
import shop.gedian.www.zww.BaseRe6
import shop.gedian.www.zww.GroupData
import shop.gedian.www.zww.IMUserDetail
import shop.gedian.www.zww.JLGActivity
import shop.gedian.www.zww.JiaochengActivity
import shop.gedian.www.zww.MyVideoListActivity
import shop.gedian.www.zww.SucaiActivity
import shop.gedian.www.zww.d
import shop.gedian.www.zww.getBanGroupActions
import shop.gedian.www.zww.getCommonlyTips
import shop.gedian.www.zww.getHeads
import shop.gedian.www.zww.getManagerShop
import shop.gedian.www.zww.log
import shop.gedian.www.zww.toast

/**
 * Acts as both the message item click listener and the custom message draw listener; initData
 * registers this instance for both on the ChatLayout's message layout.
 */
class ChatActivity : AppCompatActivity(), MessageLayout.OnItemClickListener, IOnCustomMessageDrawListener {
    /**
     * Rebuilt by initPopActions on each long press; the position a user taps in the popup indexes
     * straight into this list, so its order must match the names handed to PopupList.
     */
    var mPopActions = ArrayList<PopMenuAction>()

    lateinit var mchatLayout: ChatLayout
    /**
     * Read from the "groupGDType" intent extra in getDefaltData, defaulting to -1; initData shows
     * the title-bottom label only for 1 or 4. onNewIntent does not read it again.
     */
    var groupGDType = -1//广点分享任务号
    /**
     * Process-wide state that other screens can read. chatId is set from each incoming ChatInfo
     * and set to "" on back press. chatAty is assigned here and cleared when this screen is destroyed.
     */
    object St{
        var chatId :String? = null//当前聊天id
        var chatAty :ChatActivity? = null//当前聊天activity
    }

    /**
     * Must be set by getDefaltData before initView runs, because initView reads chatName and id
     * from it; reading it earlier throws an uninitialized-property exception.
     */
    lateinit var chatInfo: ChatInfo
    /**
     * The order matters: getDefaltData fills chatInfo, initView assigns mchatLayout, and only then
     * can initData use both. St.chatAty is set last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        d("onCreate")
        setContentView(R.layout.activity_chat)
        getDefaltData()
        initView()
        initData()
        St.chatAty = this
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        d("onNewIntent")
        // The cast throws if the new intent lacks a ChatInfo under Constant.CHAT_INFO; St.chatId
        // is updated before initData so loadData queries the new chat.
        this.chatInfo = intent.getSerializableExtra(Constant.CHAT_INFO) as ChatInfo
        St.chatId = chatInfo.id
       initData()
    }

    /**
     * Binds chatInfo to the layout and wires its two page listeners: the first opens chat settings
     * with request code 2, the second opens group info with request code 3. Type 2 goes through
     * loadData, which adds actions only after a good response; any other type adds the one-to-one
     * actions right away.
     */
    fun initData() {
        mchatLayout.setChatInfo(chatInfo);
        mchatLayout.initDefault()
        mchatLayout.setPageListener {
            val intent = Intent(this, ChatSettingActivity::class.java)
            intent.putExtra(Constant.CHAT_INFO, mchatLayout.chatManager.currentChatInfo as Serializable)
            startActivityForResult(intent, 2)
        }
        mchatLayout.setPageListener2 {
            val intent = Intent(this, IMGroupInfoActivity::class.java)
            intent.putExtra("group_id", chatInfo.id)
            startActivityForResult(intent, 3)
        }
        mchatLayout.messageLayout.setOnItemClickListener(this)
        mchatLayout.messageLayout.setOnCustomMessageDrawListener(this)
        // Reset so a flag from an earlier chat does not carry over; only loadData sets it back to
        // true.
        canSharedHot = false
        if (chatInfo.type == 2) {
            loadData()
        } else {
            addC2CActions()
        }
        // This first visibility comes from the intent extra; for group chats loadData later sets
        // it again from the server's group type.
        mchatLayout.titleBar.titleBottom.let {
            if (groupGDType == 1 || groupGDType == 4) {
                it.visibility = View.VISIBLE
                it.textSize = 13F
                it.text = "查看任务"
            } else {
                it.visibility = View.GONE
            }
        }
        // The label's click is handled by InitDataPopClickListener, which gets this activity.
        mchatLayout.titleBar.titleBottom
                .setOnClickListener(InitDataPopClickListener(this))
    }

    /**
     * Fetches the group detail. requestData is the chat id serialized to JSON by Gson, e.g.
     * {"id":"g1"} when St.chatId is "g1"; St.chatId, not chatInfo.id, is sent, and the two are set
     * together in getDefaltData and onNewIntent.
     */
    private fun loadData() {
        val map = mapOf(
                "requestSystem" to "",
                "requestUri" to "/tximapi/getGroupDetail",
                "requestData" to Gson().toJson(mapOf(
                        "id" to St.chatId
                ))
        )

        XzRetrofitClient.zsGetRequestClient()
                .getGroupInfo(getHeads(), map)
                .enqueue(object : Callback<GroupData.Bean> {
                    override fun onFailure(call: Call<GroupData.Bean>, t: Throwable) {
                        toast(this@ChatActivity, "请求失败")
                    }

                    // Three outcomes: a non-2xx response toasts and finishes the screen; code
                    // other than 0 toasts the server message and stays; code 0 sets the role flags
                    // and then either closes (no myinfo) or updates the label and adds actions.
                    override fun onResponse(call: Call<GroupData.Bean>, response: Response<GroupData.Bean>) {
                        if (response.isSuccessful) {
                            // A successful response with an empty body throws here.
                            val bean = response.body()!!
                            if (bean.code == 0) {
                                // Sharing from the long-press menu is allowed only for group type
                                // 3 when the user is the owner or has idtype 2. Example: type 3,
                                // ismaster 0, idtype 2 gives true; type 1 gives false whatever the
                                // role.
                                if (bean.data.type == 3&&(bean.data.ismaster == 1||bean.data.myinfo?.idtype == 2)) {
                                            canSharedHot = true
                                }
                                bean.data.let {
                                    // Must be set before addActions, which reads it to decide
                                    // whether to ask the server for restricted actions.
                                    isGroupMaster = it.ismaster==1
                                    if (it.myinfo==null){
                                        toast(this@ChatActivity,"记录不存在，您可能主动或已被动退群")
                                        finish()
                                    }else{
                                        isGroupMaster2 = it.myinfo.idtype == 2
                                        mchatLayout.titleBar.titleBottom.let {t->
                                            if (it.type == 1 || it.type == 4) {
                                                t.visibility = View.VISIBLE
                                                t.textSize = 13F
                                                t.text = "查看任务"
                                            } else {
                                                t.visibility = View.GONE
                                            }
                                        }
                                        // Reached only when myinfo is present, so a user with no
                                        // membership record never gets the group actions.
                                        addActions()
                                    }
                                }
                                return
                            } else {
                                toast(this@ChatActivity, bean.errorMessage)
                                return
                            }
                        }
                        toast(this@ChatActivity, "网络异常，请稍后再试")
                        finish()
                    }
                })
    }

    /**
     * Both extras come from the launching intent; the cast throws if CHAT_INFO is missing or not a
     * ChatInfo.
     */
    private fun getDefaltData() {
        groupGDType = this.intent.getIntExtra("groupGDType", -1)
        chatInfo = this.intent.getSerializableExtra(Constant.CHAT_INFO) as ChatInfo
        St.chatId = chatInfo.id

    }

    /**
     * Sets up the status bar, title bar and input text colour, and adds the common-phrases action
     * here, before initData adds the type-specific actions.
     */
    private fun initView() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)  //使用该属性,必须指定状态栏颜色
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .init()

        mchatLayout = findViewById(R.id.chatLayout)
        mchatLayout.titleBar.setLeftIcon(R.mipmap.back_icon)
        mchatLayout.titleBar.setBackground(resources.getDrawable(R.color.white))
        mchatLayout.titleBar.setRightIcon(R.mipmap.more)
        mchatLayout.titleBar.setTitle(chatInfo.chatName, ITitleBarLayout.POSITION.MIDDLE)
        mchatLayout.inputLayout.inputText.setTextColor(Color.parseColor("#333333"))
        mchatLayout.inputLayout.addAction(
                InputMoreActionUnit().apply {
                    this.setIconResId(R.drawable.cyy_chat)
                    this.setTitleId(R.string.cyy)
                    this.setOnClickListener(View.OnClickListener {
                        showAlwasMsg()
                    })
                }
        )
        // The member picker is started with request code 1 and gets a GroupInfo holding only id
        // and chatName; onActivityResult handles request 1 with result 3 by inserting the picked
        // mention.
        mchatLayout.inputLayout.setStartActivityListener(object : InputLayout.onStartActivityListener {
            override fun onStartGroupMemberSelectActivity() {
                val intent = Intent(this@ChatActivity, StartGroupMemberSelectActivity::class.java)
                intent.putExtra("groupInfo", GroupInfo().apply {
                    this.id = chatInfo.id
                    this.chatName = chatInfo.chatName
                } as Serializable)
                startActivityForResult(intent, 1)
            }

            override fun handleStartGroupLiveActivity(): Boolean {
                return true
            }
        })


    }

    /**
     * isGroupMaster comes from ismaster == 1 and isGroupMaster2 from myinfo idtype == 2; both let
     * the user revoke others' group messages in initPopActions, and canSharedHot gates the
     * custom-message long press in onDraw.
     */
    var isGroupMaster = false
    var isGroupMaster2 = false//是否是群管理
    var canSharedHot = false

    /**
     *广点添加自定义消息
     */
    private fun addActions() {
        // Shared by the goods and article actions. Each click overwrites "index" before starting:
        // 1, 2 or 3 for the goods list picked, 0 for article.
        val selectIntent = Intent(this, CustomMessageContentSelectActivity::class.java)
        selectIntent.putExtra("groupId", chatInfo.id)


        // Each unit carries an action key ("shop", "goods", "video" and so on); the ban check
        // below compares these keys against the server's authority string.
        val actions = ArrayList<InputMoreActionUnit>()
        actions.add(InputMoreActionUnit().apply {
            this.setIconResId(R.drawable.dp)
            this.setTitleId(R.string.dp)
            this.setAction("shop")
            this.setOnClickListener(View.OnClickListener {
                showshoplist()
            })
        })
        actions.add(InputMoreActionUnit().apply {
            this.setIconResId(R.drawable.tp6)
            this.setTitleId(R.string.sp)
            this.setAction("goods")
            // Uses the shared selectIntent; the article action below sets "index" to 0 and starts
            // the same intent with request code 0.
            this.setOnClickListener(AddActionsClickListener(this@ChatActivity, selectIntent))
        })
        actions.add(InputMoreActionUnit().apply {
            this.setIconResId(R.drawable.dsp_c)
            this.setTitleId(R.string.dsp_c)
            this.setAction("video")
            this.setOnClickListener(View.OnClickListener {
                // Request codes 242 to 246 are not inspected in onActivityResult; results are told
                // apart there by resultCode or by a "data_" extra.
                startActivityForResult(Intent(this@ChatActivity, MyVideoListActivity::class.java).apply{
                    this.putExtra("account",chatInfo.id)
                }, 242)
            })
        })
        actions.add(InputMoreActionUnit().apply {
            this.setIconResId(R.drawable.jlg_c)
            this.setTitleId(R.string.jlg_c)
            this.setAction("sales")
            this.setOnClickListener(View.OnClickListener {
                startActivityForResult(Intent(this@ChatActivity, JLGActivity::class.java), 243)
            })
        })
        actions.add(InputMoreActionUnit().apply {
            this.setIconResId(R.drawable.jc_c)
            this.setTitleId(R.string.jc_c)
            this.setAction("teach")
            this.setOnClickListener(View.OnClickListener {
                startActivityForResult(Intent(this@ChatActivity, JiaochengActivity::class.java), 244)
            })
        })
        actions.add(InputMoreActionUnit().apply {
            this.setIconResId(R.drawable.sc_c)
            this.setTitleId(R.string.sc_c)
            this.setAction("meterial")
            this.setOnClickListener(View.OnClickListener {
                startActivityForResult(Intent(this@ChatActivity, SucaiActivity::class.java), 245)
            })
        })

        actions.add(InputMoreActionUnit().apply {
            this.setIconResId(R.drawable.hd111)
            this.setTitleId(R.string.hd_c)
            this.setAction("action")
            this.setOnClickListener(View.OnClickListener {
                startActivityForResult(Intent(this@ChatActivity, ActivitysList::class.java), 246)
            })
        })

        actions.add(InputMoreActionUnit().apply {
            this.setIconResId(R.drawable.tp4)
            this.setTitleId(R.string.wz)
            this.setAction("article")
            this.setOnClickListener(View.OnClickListener { selectIntent.putExtra("index", 0);startActivityForResult(selectIntent,0) })
        })
        // Only group members who are not the owner get the server check; an idtype-2 admin still
        // goes through it, while the owner and one-to-one chats get every action at once.
        if (chatInfo.type==2&&!isGroupMaster){
            // If getBanGroupActions returns null, no action from this list is added, since there
            // is no other branch for that case.
            val banGroupActions = getBanGroupActions(St.chatId ?: "")
            if (banGroupActions != null) {
                banGroupActions.enqueue(object :Callback<BaseRe6>{
                    // A network failure adds every action unfiltered.
                    override fun onFailure(call: Call<BaseRe6>, t: Throwable) {
                        actions.forEach {
                            mchatLayout.inputLayout.addAction(it)
                        }
                    }

                    override fun onResponse(call: Call<BaseRe6>, response: Response<BaseRe6>) {
                        if (response.isSuccessful&&response.body()!=null&&response.body()!!.code==0){
                            // A null or empty authority string means nothing is restricted, so
                            // every action is added.
                            if (response.body()!!.data.authority==null||response.body()!!.data.authority!!.length==0){
                                actions.forEach {
                                    mchatLayout.inputLayout.addAction(it)
                                }
                                return
                            }
                            val pp = ArrayList<InputMoreActionUnit>()
                            actions.forEach {
                                // This is a substring test on the authority string. Example:
                                // authority "video,sales" matches "video" and "sales", so six of
                                // the eight units are added.
                                if (!response.body()!!.data.authority!!.contains(it.action)){
                                    pp.add(it)
                                }
                            }
                            pp.forEach {
                                mchatLayout.inputLayout.addAction(it)
                            }
                        } else {
                            actions.forEach {
                                mchatLayout.inputLayout.addAction(it)
                            }
                        }
                    }
                })
            }
        } else {
            actions.forEach {
                mchatLayout.inputLayout.addAction(it)
            }
        }
    }

    /**
     *广点添加自定义消息
     */
    private fun addC2CActions() {
        // The one-to-one set is four actions with no server check; the peer's id still travels
        // under the "groupId" extra.
        val selectIntent = Intent(this, CustomMessageContentSelectActivity::class.java)
        selectIntent.putExtra("groupId", chatInfo.id)
        val actions = ArrayList<InputMoreActionUnit>()
        actions.add(InputMoreActionUnit().apply {
            this.setIconResId(R.drawable.dp)
            this.setTitleId(R.string.dp)
            this.setAction("shop")
            this.setOnClickListener(View.OnClickListener { showshoplist() })
        })
        actions.add(InputMoreActionUnit().apply {
            this.setIconResId(R.drawable.tp6)
            this.setTitleId(R.string.sp)
            this.setAction("goods")
            this.setOnClickListener(AddC2CActionsClickListener(this@ChatActivity, selectIntent))
        })

        actions.add(InputMoreActionUnit().apply {
            this.setIconResId(R.drawable.hd111)
            this.setTitleId(R.string.hd_c)
            this.setAction("action")
            this.setOnClickListener(View.OnClickListener {
                startActivityForResult(Intent(this@ChatActivity, ActivitysList::class.java), 246)
            })
        })

        actions.add(InputMoreActionUnit().apply {
            this.setIconResId(R.drawable.tp4)
            this.setTitleId(R.string.wz)
            this.setAction("article")
            this.setOnClickListener(View.OnClickListener { selectIntent.putExtra("index", 0);startActivityForResult(selectIntent,0) })
        })

        actions.forEach {
            mchatLayout.inputLayout.addAction(it)
        }
    }

    private fun showAlwasMsg() {//常用语选项
        // The common phrases are fetched and handled by AlwasMsgCallback, which receives this
        // activity.
        getCommonlyTips().enqueue(AlwasMsgCallback(this))
    }

    fun showshoplist(){
        // The shop list is fetched and handled by ShopListCallback, which receives this activity.
        getManagerShop().enqueue(ShopListCallback(this))
    }

    /**
     * The branches below are separate ifs, not else-ifs, so one result can match several of them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

         // Any result carrying a "data_" extra, whatever its request or result code, is serialized
         // to JSON with Gson and sent into this chat as a custom message.
         if (data!=null&&data.hasExtra("data_")) {
            // 广点
            val d2 = data.getSerializableExtra("data_")
             val s = Gson().toJson(d2)
             d(s)
            val info = MessageInfoUtil.buildCustomMessage(Gson().toJson(d2))
            mchatLayout.sendMessage(info, false)
        }

         // Assumes the member picker always returns data; a result 3 with no data would throw
         // here.
         if (requestCode==1 && resultCode==3){
            //@输入回调
             val id = data!!.getStringExtra("user_id_select")
             val cdName = data.getStringExtra("user_namecard_select")
            mchatLayout.inputLayout.updateInputText(cdName, id)
        }

        // Result codes 2, 3 and 4 close this screen when the returned intent has "isJunp" set to
        // true; a missing intent or extra leaves it open.
        if (resultCode==2){
            (data?.getBooleanExtra("isJunp",false))?.let {
                if (it){
                    finish()
                }
            }
        }

        if (resultCode==3){
            (data?.getBooleanExtra("isJunp",false))?.let {
                if (it){
                    finish()
                }
            }
        }

        if (resultCode==4){
            (data?.getBooleanExtra("isJunp",false))?.let {
                if (it){
                    finish()
                }
            }
        }

        if (resultCode == 254){
            // Each of these result codes runs its consumer once, on the main thread, 500 ms after
            // the result arrives, with the returned intent.
            Observable.timer(500, TimeUnit.MILLISECONDS,AndroidSchedulers.mainThread()).subscribe(OnActivityResultConsumer(this, data))
        }


        if (resultCode == 251){
            Observable.timer(500, TimeUnit.MILLISECONDS,AndroidSchedulers.mainThread()).subscribe(ChatActivityOnActivityResult2(this, data))
        }

        if (resultCode == 241){
            Observable.timer(500, TimeUnit.MILLISECONDS,AndroidSchedulers.mainThread()).subscribe(ChatActivityOnActivityResult3(this, data))
        }

        if (resultCode == 248){
            Observable.timer(500, TimeUnit.MILLISECONDS,AndroidSchedulers.mainThread()).subscribe(ChatActivityOnActivityResult4(this, data))
        }

        if (resultCode == 247){
            Observable.timer(500, TimeUnit.MILLISECONDS,AndroidSchedulers.mainThread()).subscribe(ChatActivityOnActivityResult5(this, data))
        }
    }

    /**
     * Hides the keyboard and sets St.chatId to "" before finishing; the other finish calls in this
     * class leave St.chatId unchanged.
     */
    override fun onBackPressed() {
        mchatLayout.inputLayout.hideSoftInput()
        St.chatId = ""
        finish()
    }

    override fun onDestroy() {
        // The identity check keeps an older instance that is destroyed late from clearing the
        // reference a newer instance has already stored.
        if (St.chatAty === this) {
            St.chatAty = null
        }
        super.onDestroy()
    }

    override fun onMessageLongClick(view: View?, position: Int, messageInfo: MessageInfo?) {
        // Long presses on ordinary messages always pass index 0 to the popup menu.
        showItemPopMenu(0, messageInfo, view)
    }

    override fun onUserIconClick(view: View?, position: Int, messageInfo: MessageInfo) {
        // Tapping your own avatar does nothing; for others the profile opens with request code 4,
        // and a result 4 with "isJunp" true closes this chat.
        if (messageInfo.isSelf){return}
        val intent = Intent(this, IMUserInfoActivity2::class.java).apply {
            this.putExtra("account",messageInfo.fromUser)
        }
        startActivityForResult(intent, 4)
    }

    /**
     * Looks up the sender by account; only code 0 with non-null data opens IMUserInfoActivity with
     * userId and isSelf, and every other outcome, including a failed request, shows the same
     * failure toast.
     */
    fun getUid(messageInfo : MessageInfo){
        val map = mapOf(
                "requestSystem" to "",
                "requestUri" to "/userapi/getUserDetailByAccount",
                "requestData" to Gson().toJson(mapOf(
                        "account" to  messageInfo.fromUser
                ))
        )

        XzRetrofitClient.zsGetRequestClient()
                .IMUserDetail(getHeads(), map)
                .enqueue(object : Callback<IMUserDetail.Bean> {
                    override fun onFailure(call: Call<IMUserDetail.Bean>, t: Throwable) {
                        toast(this@ChatActivity,"操作失败")
                    }

                    override fun onResponse(call: Call<IMUserDetail.Bean>, response: Response<IMUserDetail.Bean>) {
                        if (response.isSuccessful) {
                            // A successful response with an empty body throws here.
                            val bean = response.body()!!
                            if (bean.code==0){
                                if (bean.data != null) {
                                    val intent = Intent(this@ChatActivity, IMUserInfoActivity::class.java).apply {
                                        this.putExtra("userId",messageInfo.fromUser)
                                        this.putExtra("isSelf",messageInfo.isSelf)
                                    }
                                    startActivity(intent)
                                } else {
                                    toast(this@ChatActivity,"操作失败")
                                }
                                return
                            } else {
                                toast(this@ChatActivity,"操作失败")
                            }
                            return
                        }
                        toast(this@ChatActivity,"操作失败")
                    }
                })
    }

    override fun onDraw(parent: ICustomMessageViewGroup?, info: MessageInfo?) {
        if (parent is MessageCustomHolder) {
            // Replaces the long-click handler on custom message views: the menu opens only when
            // canSharedHot is true, and the handler returns true either way, so the press is
            // consumed even when no menu appears.
            parent.customMsgView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    if (canSharedHot){
                        this@ChatActivity.showItemPopMenu(0, info, parent.customMsgView)
                    }

                    return true
                }

            })
        } else if (info != null && info.msgType == 0) {
        }

    }

    // 显示自定义长按菜单
    fun showItemPopMenu(index: Int, messageInfo: MessageInfo?, view: View?) {
        initPopActions(messageInfo)
        if (mPopActions.size == 0) {
            return
        }
        val itemPop = PopupList(this@ChatActivity)
        val actions: MutableList<String> = ArrayList()
        for (i in mPopActions.indices) {
            actions.add(mPopActions[i].actionName)
        }
        itemPop.show(view, actions, object : PopupList.PopupListListener {
            override fun onPopupListClick(contextView: View, contextPosition: Int, position: Int) {
                val action = mPopActions.get(position)
                if (action.actionClickListener != null) {
                    action.actionClickListener.onActionClick(index, messageInfo)
                }
            }

            override fun showPopupList(adapterView: View, contextView: View, contextPosition: Int): Boolean {
                return true
            }
        })
        if (view != null) {
            view.postDelayed(Runnable { itemPop.dismiss() }, 10000)
        }
    }

    // 初始化自定义长按菜单
    private fun initPopActions(msg: MessageInfo?) {
        // Returns early on a null message without clearing mPopActions.
        if (msg == null) {
            return
        }
        val permissions = ArrayList<PopMenuAction>()
        // This one object serves the recommend or copy entry; the revoke branches create a new
        // PopMenuAction so they do not overwrite the entry already added.
        var action = PopMenuAction()
        when (msg.msgType) {

            128 -> {// 自定义消息
                // Only custom messages with element type 2 are parsed; their payload bytes become
                // a String and are read as a CustomChatMsgBean, and only its msgType 1 or 3 gets
                // the recommend entry.
                when (msg.timMessage.elemType) {
                    2 -> {
                        val customElem = msg.timMessage.customElem
                        // String(ByteArray) uses the platform default charset, which is UTF-8 on
                        // Android.
                        val customData = String(customElem.data)
                        val chatCustom = Gson().fromJson<CustomChatMsgBean>(customData, CustomChatMsgBean::class.java)
                        log(customData)
                        if (chatCustom.msgType==1||chatCustom.msgType==3){
                            action.actionName = "推荐"
                            action.actionClickListener = InitPopActionsRecommendListener(this@ChatActivity, chatCustom)
                            permissions.add(action)
                        }
                    }
                }
            }

            0 -> {// 文本
                action.actionName = "复制"
                action.actionClickListener = object : PopActionClickListener {
                    override fun onActionClick(index: Int, data: Any?) {
                        try {
                            // Copies msg.extra as text; any exception from the copy shows the
                            // failure toast.
                            ClipboardUtils.copyText(msg.extra.toString())
                            toast(this@ChatActivity,"已复制到剪切板")
                        } catch (e: Exception) {
                            toast(this@ChatActivity,"复制失败")
                        }
                    }
                }
                permissions.add(action)
            }
        }

        // Example: in a group, a text from another member seen by an idtype-2 admin yields copy
        // and revoke; in a one-to-one chat the same message yields copy only.
        if (msg.isGroup) {//管理员撤回  是自己也能撤回
            if (isGroupMaster || isGroupMaster2 || msg.isSelf) {
                action = PopMenuAction();
                action.actionName = "撤回"
                action.actionClickListener = InitPopActionsClickListener(this@ChatActivity, msg)
                permissions.add(action)
            }
        } else {//是自己能撤回
            if (msg.isSelf) {
                action = PopMenuAction()
                action.actionName = "撤回"
                action.actionClickListener = object :PopActionClickListener{
                    override fun onActionClick(index: Int, data: Any?) {
                        mchatLayout.revokeMessage(index,msg)
                    }
                }
                permissions.add(action)
            }
        }
        // The list is replaced only after all entries are built, so showItemPopMenu sees the full
        // set for this message.
        mPopActions.clear()
        mPopActions.addAll(permissions)
    }
}
