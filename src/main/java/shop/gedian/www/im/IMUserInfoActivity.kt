/*
 * Shows a chat friend's profile screen. On creation it reads the "userId" extra, wires up the
 * buttons and the horizontal shop list, then fetches the friend's data. Every server call wraps
 * its target path and a JSON body in one map, sent with the shared headers. The profile response
 * fills account and username, which the send, rename and delete actions then rely on. A failed
 * profile load closes the screen, while rename and delete failures only show a toast; a successful
 * delete also removes the local C2C conversation before closing.
 */
package shop.gedian.www.im

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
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
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.IMUser
import shop.gedian.www.zww.IncludeActionbarView
import shop.gedian.www.zww.buildImageUrl
import shop.gedian.www.zww.d
import shop.gedian.www.zww.heads
import shop.gedian.www.zww.toast
import shop.gedian.www.zww.WebViewPage

class IMUserInfoActivity : BaseActivity() {
    lateinit var abv: IncludeActionbarView

    /**
     * 店铺列表
     */
    lateinit var mShopListAdapter: ShopListAdapter
    lateinit var tvHide: TextView
    lateinit var rv: RecyclerView
    /**
     * Holds the friend's remark name (friendname), not the real user name; filled by loadData and
     * replaced by updataBZ after a successful rename.
     */
    var username = ""
    /**
     * IM account of the friend; it stays empty until loadData succeeds, and tvSend refuses to open
     * a chat while it is empty.
     */
    var account = ""
    /**
     * Assigned from the intent in onCreate and placed in the requestData of every request this
     * screen sends.
     */
    lateinit var userId: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imuserinfo)
        // Dark status-bar icons on a white bar, with the layout fitted inside the system windows.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.white).init()
        userId = intent.getStringExtra("userId")
        rv = findViewById(R.id.rv)
        abv = findViewById(R.id.abv)
        abv.setOnLeftIconClickListener(View.OnClickListener {
            finish()
        })
        findViewById<TextView>(R.id.tvSend).setOnClickListener {
            // Guards the window between opening the screen and the profile response arriving, or
            // after that response failed to set an account.
            if (account.length==0){
                "请稍后再试".toast(this)
                return@setOnClickListener
            }

            // The chat is addressed by IM account, not by userId, and titled with the current
            // remark name.
            val chatinfo = ChatInfo()
            chatinfo.type = V2TIMConversation.V2TIM_C2C
            chatinfo.id = account
            chatinfo.chatName = username
            val intent = Intent(CommonUtils.getContext(), ChatActivity::class.java)
            intent.putExtra(Constant.CHAT_INFO, chatinfo)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        tvHide = findViewById(R.id.tvHide)
        findViewById<TextView>(R.id.tvDel).setOnClickListener {
            MessageDialog.show(this, "提示", "是否确定删除好友", "确定", "取消")
                .setOnOkButtonClickListener(object : OnDialogButtonClickListener {
                    override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {
                        delUser()
                        return false
                    }
                })

        }
        // Tapping this row opens the remark input dialog; the new name is applied only after the
        // server accepts it.
        findViewById<RelativeLayout>(R.id.rl_1).setOnClickListener {
            showUpDataName()
        }
        // The adapter must exist before loadData, because the profile callback hands the shop list
        // to mShopListAdapter.
        initAdapter()
        loadData()
    }

    /**
     * Sends a new remark for the friend. Only a response with code 0 updates tvNickName and
     * username, so a chat opened later uses the new name. Any other code shows the server's
     * errorMessage; a transport or HTTP failure shows a generic toast.
     */
    fun updataBZ(name: String) {
        // For example, name "Tom" gives requestData {"userid":"<userId>","name":"Tom"} as a JSON
        // string inside the outer map.
        val map = mapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/updateFriendName",
            "requestData" to Gson().toJson(mapOf("userid" to userId, "name" to name))
        )
        val repo: Call<BaseRe> =
            XzRetrofitClient.zsGetRequestClient()
                .sendRequest(
                    heads,
                    map
                )

        "获取群聊列表上送请求头：${heads},参数：${map}".d()
        // Retrofit runs the call off the main thread and, on Android, delivers these callbacks on
        // the main thread, which the view updates below depend on.
        repo.enqueue(object : Callback<BaseRe> {
            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                "请求失败".toast(this@IMUserInfoActivity)
            }

            override fun onResponse(
                call: Call<BaseRe>,
                response: Response<BaseRe>
            ) {
                if (response.isSuccessful) {
                    //响应成功

                    val re = response.body()!!
                    if (re.code == 0) {
                        "修改成功".toast(this@IMUserInfoActivity)
                        findViewById<TextView>(R.id.tvNickName).text = name
                       username = name
                    } else {
                        (re.errorMessage ?: "").toast(this@IMUserInfoActivity)

                    }

                } else {
                    "请求失败".toast(this@IMUserInfoActivity)
                }
            }

        })
    }

    /**
     * Deletes the friend on the server first; only after code 0 does it remove the local
     * conversation. The screen closes whether or not that local removal succeeds, with a different
     * toast in each case.
     */
    fun delUser() {
        val map = mapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/delFriend",
            "requestData" to Gson().toJson(mapOf("userid" to userId))
        )
        val repo: Call<BaseRe> =
            XzRetrofitClient.zsGetRequestClient()
                .sendRequest(
                    heads,
                    map
                )

        "获取群聊列表上送请求头：${heads},参数：${map}".d()
        repo.enqueue(object : Callback<BaseRe> {
            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                "请求失败".toast(this@IMUserInfoActivity)
            }

            override fun onResponse(
                call: Call<BaseRe>,
                response: Response<BaseRe>
            ) {
                if (response.isSuccessful) {
                    //响应成功

                    val re = response.body()!!
                    if (re.code == 0) {

                        "删除的会话ID:c2c_${account}".d()
                        // The conversation ID is the IM account with a "c2c_" prefix, e.g. account
                        // "abc" becomes "c2c_abc".
                        V2TIMManager.getConversationManager()
                            .deleteConversation(
                                "c2c_${account}",
                                object : V2TIMCallback {
                                    override fun onSuccess() {
                                        "删除成功".toast(this@IMUserInfoActivity)
                                        this@IMUserInfoActivity.finish()
                                    }

                                    override fun onError(
                                        code: Int,
                                        desc: String?
                                    ) {

                                        "移除会话列表失败".toast(this@IMUserInfoActivity)
                                        this@IMUserInfoActivity.finish()
                                    }
                                })

                    } else {
                        (re.errorMessage ?: "").toast(this@IMUserInfoActivity)

                    }

                } else {
                    "请求失败".toast(this@IMUserInfoActivity)
                }
            }

        })
    }

    /**
     * The entered text goes to updataBZ exactly as typed, with no trimming or length check on this
     * side.
     */
    fun showUpDataName() {
        InputDialog.show(
            this,
            "提示",
            "请输入新的备注信息",
            "确定",
            "取消"
        )
            .setOnOkButtonClickListener { baseDialog, v, inputText ->
                updataBZ(
                    inputText
                )
                false
            }

    }

    /**
     * 初始化店铺列表
     */
    private fun initAdapter() {
        mShopListAdapter = ShopListAdapter()


        // The clicked row's shortid builds a relative page path, e.g. shortid 42 gives
        // "/pages/shop/index/index?id=42" for WebViewPage to load.
        mShopListAdapter.setOnItemClickListener { adapter, view, i ->
            startActivity(
                Intent(
                    this,
                    WebViewPage::class.java
                ).apply {
                    putExtra(
                        "url",
                        "/pages/shop/index/index?id=" + mShopListAdapter.data[i].shortid
                    )
                }
            )
        }


        // Shops scroll sideways in a single row.
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = mShopListAdapter

    }

    /**
     * Loads the friend's profile and fills the screen. Every failure path (transport error,
     * non-2xx status, non-zero code or missing data) shows a toast and finishes the activity, so
     * the other actions only run with a loaded profile.
     */
    private fun loadData() {
        val map = mapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/getFriendInfo",
            "requestData" to Gson().toJson(mapOf("userid" to userId))
        )
        val repo: Call<IMUser.User> =
            XzRetrofitClient.zsGetRequestClient()
                .getIMUserInfo(
                    heads,
                    map
                )

        "获取群聊列表上送请求头：${heads},参数：${map}".d()
        repo.enqueue(object : Callback<IMUser.User> {
            override fun onFailure(call: Call<IMUser.User>, t: Throwable) {
                "请求失败".toast(this@IMUserInfoActivity)
                finish()
            }

            override fun onResponse(
                call: Call<IMUser.User>,
                response: Response<IMUser.User>
            ) {
                if (response.isSuccessful) {
                    //响应成功

                    val re = response.body()!!
                    val userInfo = re.data
                    // Both a zero code and a non-null data object are required before any field is
                    // read.
                    if (re.code == 0 && userInfo != null) {
                            username = userInfo.friendname
                            account = userInfo.account
                            val civ = findViewById<NiceImageView>(R.id.civ)

                            // Image load errors are swallowed, so the avatar view keeps whatever
                            // it showed before.
                            try {
                                Glide.with(this@IMUserInfoActivity).load(userInfo.friendpic.buildImageUrl())
                                    .into(civ)
                            } catch (e: Exception) {
                            }
                            // tvName shows the real user name, while tvNickName and the username
                            // field take the remark name.
                            findViewById<TextView>(R.id.tvName).text = userInfo.username
                            findViewById<TextView>(R.id.tvNickName).text = userInfo.friendname
                            findViewById<TextView>(R.id.tvAcount).text = userInfo.account
                            /**
                             * 是否是推客
                             */
                            findViewById<ImageView>(R.id.iv_tui).visibility = if (userInfo.isdirect==1) View.VISIBLE else View.GONE
                            findViewById<ImageView>(R.id.iv_tuan).visibility = if (userInfo.isfounder==1) View.VISIBLE else View.GONE

                            // A null or empty shop list shows the tvHide placeholder instead of
                            // the RecyclerView.
                            if (!userInfo.shops.isNullOrEmpty()){
                                tvHide.visibility = View.GONE
                                rv.visibility = View.VISIBLE
                                mShopListAdapter.setNewData(userInfo.shops)
                            }else{
                                tvHide.visibility = View.VISIBLE
                                rv.visibility = View.GONE
                            }

                    } else {
                        re.errorMessage.toast(this@IMUserInfoActivity)

                        finish()
                    }

                } else {
                    "请求失败".toast(this@IMUserInfoActivity)
                    finish()
                }
            }

        })
    }
}
