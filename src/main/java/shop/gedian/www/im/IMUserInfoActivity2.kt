/*
 * Shows the profile of an IM contact named by the "account" intent extra and lets the user chat
 * with, rename, delete or request to add that contact. onCreate wires the views and click
 * handlers, then initAdapter prepares the horizontal shop list before loadData fetches the
 * profile. The loadData callback fills userId, isauth, username and account, and the later actions
 * read them. Each server call wraps a JSON-encoded requestData map with a requestUri and sends it
 * with the shared heads through XzRetrofitClient. Deleting a friend also removes the local C2C
 * conversation and returns result code 4 to the caller.
 */
package shop.gedian.www.im

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.InputDialog
import com.kongzue.dialog.v3.MessageDialog
import com.shehuan.niv.NiceImageView
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.BaseActivity
import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.data.Constant
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.zww.AddFriendBean
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.IMUser
import shop.gedian.www.zww.IMUserDetail
import shop.gedian.www.zww.IncludeActionbarView
import shop.gedian.www.zww.WebViewPage
import shop.gedian.www.zww.d
import shop.gedian.www.zww.heads
import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.toast

class IMUserInfoActivity2 : BaseActivity() {
    /**
     * Server-side user id copied from the profile in loadData. It stays null until that response
     * arrives, and the add-friend handler returns early while it is null.
     */
    var  userId :String? = null
  lateinit   var abv: IncludeActionbarView
    /**
     * Starts as the intent extra and is overwritten with the server's value in loadData. It is
     * used for the profile request, as the chat peer id and to build the conversation id
     * "c2c_<account>".
     */
    var account =""
    lateinit   var rv: RecyclerView
    lateinit    var rl_1: RelativeLayout
   lateinit      var tvHide: TextView
   lateinit   var rl_bott: LinearLayout
   lateinit   var tvAddFriend: TextView

    /**
     * Copied from the profile. 0 sends the add request at once with a default message. Any other
     * value first opens a dialog for a custom message and, on success, shows a second dialog
     * instead of a toast.
     */
    var isauth = 0
    /**
     * Name handed to the chat screen. It is friendname when the server sends one, otherwise
     * username, and it is replaced after a successful rename.
     */
    var username = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imuserinfo2)
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.white).init()
        // The !! makes the activity throw at start if the caller did not pass an "account" extra.
        account =  intent.getStringExtra("account")!!
        rv = findViewById(R.id.rv)

        abv = findViewById(R.id.abv)
        abv.setOnLeftIconClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        rl_bott = findViewById(R.id.rl_bott)
        tvAddFriend = findViewById(R.id.tvAddFriend)
        findViewById<TextView>(R.id.tvSend).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty account would give the chat an empty peer id, so the user is asked to
                // retry instead.
                if (account.length==0){
                    toast(this@IMUserInfoActivity2,"请稍后再试")
                    return
                }

                // Builds a one-to-one (C2C) chat keyed by account. If tapped before loadData
                // finishes, chatName is still the empty initial username.
                val chatInfo = ChatInfo()
                chatInfo.setType(V2TIMConversation.V2TIM_C2C)
                chatInfo.id = account
                chatInfo.chatName = username

                //跳转到私聊聊天界面
                val intent = Intent(CommonUtils.getContext(), ChatActivity::class.java)
                intent.putExtra(Constant.CHAT_INFO, chatInfo)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        })
        tvHide = findViewById<TextView>(R.id.tvHide)
        findViewById<TextView>(R.id.tvDel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                MessageDialog.show(this@IMUserInfoActivity2, "提示", "是否确定删除好友", "确定", "取消").setOnOkButtonClickListener(
                    object : OnDialogButtonClickListener {
                        // delUser runs asynchronously, so the dialog does not wait for the
                        // server's answer.
                        override fun onClick(baseDialog: BaseDialog, v: View): Boolean {
                            delUser()
                            return false
                        }
                    }
                )

            }
        })

        tvAddFriend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores taps until loadData has supplied the user id.
                userId ?:return
                if (isauth==0){
                    addFrinend(isauth,userId!!,"申请添加您为好友")
                }else{
                    CustomDialog.show(
                        this@IMUserInfoActivity2,
                        R.layout.layout_custom_dialog,
                        object : CustomDialog.OnBindView {
                            // In this layout the view with id tvCancel sends the request, using
                            // the typed text when it is non-empty and the default message
                            // otherwise. tvSubmit only closes the dialog.
                            override fun onBind(dialog: CustomDialog, v: View) {
                                val etdailgo =  v.findViewById<EditText>(R.id.etdailgo)
                                val tvCancel: TextView =  v.findViewById(R.id.tvCancel)
                                tvCancel.setOnClickListener {
                                    dialog.doDismiss()

                                    addFrinend(isauth,userId!!,if (etdailgo.length()>0) etdailgo.text.toString() else "申请添加您为好友")
                                }
                                val tvSubmit: TextView =  v.findViewById(R.id.tvSubmit)
                                tvSubmit.setOnClickListener {
                                    dialog.doDismiss()
                                }
                            }
                        })
                }

            }
        })

        rl_1 = findViewById<RelativeLayout>(R.id.rl_1)
        rl_1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
              showUpDataName()
            }
        })

        initAdapter()
        loadData()
    }

    /**
     * The parameter isauth shadows the field and only chooses the success feedback. Example:
     * userId "123" with the default text gives requestData {"userid":"123","content":"申请添加您为好友"},
     * embedded as a string inside the outer map.
     */
    fun addFrinend(    isauth :Int,userId:String,vMsg:String){
        val requestData = mapOf(
            "userid" to userId,
            "content" to vMsg
        )
        val body = Gson().toJson(requestData)
        val requestMap = mapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/addFriends",
            "requestData" to body
        )
        // heads is the shared header set that every request in this screen sends.
        val request = XzRetrofitClient.zsGetRequestClient().addFriend(heads, requestMap)
        d("添加好友好友上送请求头：${heads},参数：${requestMap}")
        request.enqueue(object : Callback<AddFriendBean> {
            override fun onFailure(call: Call<AddFriendBean>, t: Throwable) {
                toast(this@IMUserInfoActivity2,"请求失败")
            }

            override fun onResponse(
                call: Call<AddFriendBean>,
                response: Response<AddFriendBean>
            ) {
                if (response.isSuccessful) {
                    val it = response.body()!!
                    // Code 0 is the server's success value. Any other code shows the server's
                    // errorMessage, or the fallback text when that is null.
                    if (it.code == 0) {
                        if (isauth==0){
                            toast(this@IMUserInfoActivity2,"添加成功")
                        }else{
                            CustomDialog.show(
                                this@IMUserInfoActivity2,
                                R.layout.layout_custom_dialog2,
                                object : CustomDialog.OnBindView {
                                    override fun onBind(dialog: CustomDialog, v: View) {

                                        val tvCancel: TextView =  v.findViewById(R.id.tvCancel)
                                        tvCancel.setOnClickListener {
                                            dialog.doDismiss()
                                        }

                                    }
                                })
                        }
                    } else {
                        toast(this@IMUserInfoActivity2, it?.errorMessage ?: "session过期")
                    }
                } else {
                    toast(this@IMUserInfoActivity2,"请求失败")
                }
            }

        })

    }

    /**
     * Sends the new remark name for userId. On code 0 it updates tvNickName and username so a chat
     * opened afterwards uses the new name. On failure the local name is left unchanged.
     */
    fun updataBZ(name :String){
        val requestData = mapOf(
            "userid" to userId,
            "name" to name

        )
        val body = Gson().toJson(requestData)
        val requestMap = mapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/updateFriendName",
            "requestData" to body
        )
        val request = XzRetrofitClient.zsGetRequestClient().sendRequest(heads, requestMap)
        d("获取群聊列表上送请求头：${heads},参数：${requestMap}")
        request.enqueue(object : Callback<BaseRe> {
            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                toast(this@IMUserInfoActivity2,"请求失败")
            }

            override fun onResponse(
                call: Call<BaseRe>,
                response: Response<BaseRe>
            ) {
                if (response.isSuccessful) {
                    val it = response.body()!!
                    if (it.code == 0) {
                       toast(this@IMUserInfoActivity2,"修改成功")
                        findViewById<TextView>(R.id.tvNickName).setText(name)
                        username = name
                    } else {
                        toast(this@IMUserInfoActivity2, it?.errorMessage ?: "")
                    }
                } else {
                    toast(this@IMUserInfoActivity2,"请求失败")
                }
            }

        })

    }



    /**
     * Deletes the friend on the server first, and only on code 0 deletes the local conversation.
     * If the local deletion succeeds, the activity returns result 4 with isJunp=true. If it fails,
     * the activity finishes without setting a result, so the caller sees the default
     * RESULT_CANCELED.
     */
    fun delUser(){
        val requestData = mapOf(
            "userid" to userId

        )
        val body = Gson().toJson(requestData)
        val requestMap = mapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/delFriend",
            "requestData" to body
        )
        val request = XzRetrofitClient.zsGetRequestClient().sendRequest(heads, requestMap)
        d("获取群聊列表上送请求头：${heads},参数：${requestMap}")
        request.enqueue(object : Callback<BaseRe> {
            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                toast(this@IMUserInfoActivity2,"请求失败")
            }

            override fun onResponse(
                call: Call<BaseRe>,
                response: Response<BaseRe>
            ) {
                if (response.isSuccessful) {
                    val it = response.body()!!
                    if (it.code == 0) {

                        d("删除的会话ID:"+"c2c_$account")
                        // The conversation id is "c2c_" plus the account, for example account
                        // "u100" gives "c2c_u100". This uses the account loaded from the server,
                        // not necessarily the raw intent extra.
                        V2TIMManager.getConversationManager().deleteConversation("c2c_$account", object :
                            V2TIMCallback {
                            override fun onSuccess() {

                                toast(this@IMUserInfoActivity2,"删除成功")

                                val re = Intent()
                                re.putExtra("isJunp", true)
                                setResult(4, re)
                                finish()
                            }

                            override fun onError(code: Int, desc: String?) {
                                toast(this@IMUserInfoActivity2,"移除会话列表失败")
                                finish()
                            }
                        })

                    } else {
                        toast(this@IMUserInfoActivity2, it?.errorMessage ?: "")
                    }
                } else {
                    toast(this@IMUserInfoActivity2,"请求失败")
                }
            }

        })

    }
    /**
     * Whatever the user types, including an empty string, is passed unchanged to updataBZ.
     */
    fun showUpDataName(){

        InputDialog.show(
            this,
            "提示",
            "请输入新的备注信息",
            "确定",
            "取消"
        ).setOnOkButtonClickListener(object : OnInputDialogButtonClickListener {
            override fun onClick(
                dialog: BaseDialog,
                v: View,inputStr:String
            ): Boolean {
                updataBZ(inputStr)
                return false
            }
        })
    }

    /**
     * Must run before loadData, because the loadData callback calls setNewData on the lateinit
     * mShopListAdapter, which would throw if it were not yet assigned.
     */
    private fun initAdapter() {
        mShopListAdapter = ShopListAdapter()
        mShopListAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {

            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Opens the shop page in WebViewPage through a relative path. For example, shortid
                // "abc" gives "/pages/shop/index/index?id=abc". The cast expects every list item
                // to be an IMUser.Shop.
                startActivity(
                    Intent(
                        this@IMUserInfoActivity2,
                        WebViewPage::class.java
                    ).putExtra(
                        "url",
                        "/pages/shop/index/index?id=${(mShopListAdapter.data[position] as IMUser.Shop).shortid}"

                    )
                )
            }
        }
        // Lays the shops out in a single horizontal row.
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = mShopListAdapter
    }

    lateinit var mShopListAdapter:ShopListAdapter
    /**
     * Fetches the profile by account and fills the shared fields and views. A network failure, an
     * HTTP error or a non-zero code shows a toast and closes the screen.
     */
    private fun loadData() {
        val requestData = mapOf(
            "account" to account
        )
        val body = Gson().toJson(requestData)
        val requestMap = mapOf(
            "requestSystem" to "",
            "requestUri" to "/userapi/getUserDetailByAccount",
            "requestData" to body
        )
        val request = XzRetrofitClient.zsGetRequestClient().IMUserDetail(heads, requestMap)
        d("获取用户详情上送请求头：${heads},参数：${requestMap}")
        request.enqueue(object : Callback<IMUserDetail.Bean> {
            override fun onFailure(call: Call<IMUserDetail.Bean>, t: Throwable) {
                toast(this@IMUserInfoActivity2,"数据解析失败")
                println(t)
                finish()

            }

            override fun onResponse(
                call: Call<IMUserDetail.Bean>,
                response: Response<IMUserDetail.Bean>
            ) {

                if (response.isSuccessful) {
                    val it = response.body()!!
                    if (it.code == 0) {
                        val data = it!!.data
                        userId = data.id
                        isauth = data.isauth
                        // Prefers the remark name (friendname) and falls back to the user's own
                        // name when it is null.
                        username = data.friendname ?: data.username
                        account = data.account
                        // With no shops, the placeholder tvHide is shown in place of the list.
                        if (data.shops.isNullOrEmpty()) {
                            tvHide.visibility=View.VISIBLE
                            rv.visibility = View.GONE
                        }else{
                            tvHide.visibility=View.GONE
                            rv.visibility = View.VISIBLE
                            mShopListAdapter.setNewData(data.shops)
                        }

                        // Status 1 shows the remark row and the bottom action bar and hides the
                        // add button. Any other status does the reverse.
                        if (data.status==1){
                            rl_1.visibility = View.VISIBLE
                            rl_bott.visibility = View.VISIBLE
                            tvAddFriend.visibility = View.GONE
                        }else{
                            rl_1.visibility = View.GONE
                            rl_bott.visibility = View.GONE
                            tvAddFriend.visibility = View.VISIBLE
                        }
                        // Each badge is visible only when its flag is exactly 1.
                        findViewById<ImageView>(R.id.iv_tui).visibility = if (data.isdirect == 1) View.VISIBLE else View.GONE
                        findViewById<ImageView>(R.id.iv_tuan).visibility =
                            if (data.isfounder == 1) View.VISIBLE else View.GONE

                        findViewById<NiceImageView>(R.id.civ).loadImage(data.headpic)
                        findViewById<TextView>(R.id.tvName).text = data.username
                        // Shows friendname only. When friendname is null the field is empty, even
                        // though username falls back to the user's own name.
                        findViewById<TextView>(R.id.tvNickName).text = data.friendname
                        findViewById<TextView>(R.id.tvAcount).text = data.account

                        if (!data.shops.isNullOrEmpty()){
                            mShopListAdapter.setNewData(data.shops)
                        }
                    } else {
                        toast(this@IMUserInfoActivity2,it.errorMessage)
                        finish()
                    }
                } else {
                    toast(this@IMUserInfoActivity2,"请求失败")
                    finish()
                }
            }

        })
    }
}
