/*
 * Shows a contact list loaded from a remote service and acts on a tapped row in one of three
 * modes, chosen by the "index" intent extra. In mode 2 it confirms, then sends a link card as a
 * custom one-to-one IM message and opens that chat. In mode 3 rows toggle checkboxes, and the
 * button batch-adds the checked users to a group. In any other mode it just opens a chat. onCreate
 * reads the extras first, then binds the adapter, then requests the list, so doType and index are
 * set before any row is bound or fetched.
 */
package shop.gedian.www.im

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.data.Constant
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.utils.SharedPreferencesUtil
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.ZT_JD
import shop.gedian.www.zww.getHeads
import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.log
import shop.gedian.www.zww.toast

/**
 * Selection state lives on each row item's iscehck flag. check() gathers it into list, and
 * addGroup sends that list.
 */
class MyZtOrJDActivity : AppCompatActivity() {

    /**
     * Copied from the KEY_DO_TYPE extra. A value of 1 gives the title "我的推荐", and any other value
     * gives "我的教导". It is also sent as "type" when the list is requested.
     */
    var doType = -1

    /**
     * The mode is read once in getData. 2 shares to the tapped user, and any value other than 2 or
     * 3, including the default -1, opens a chat.
     */
    var index = -1//3是点击加群
    /**
     * Filled only in mode 3. It is sent as "groupid" by addGroup.
     */
    var groupid = ""

    /**
     * Extra names the caller must supply. KEY_GROUP_ID is declared here, but getData reads the
     * group id under the literal "groupid".
     */
    object Key {
        val KEY_DO_TYPE = "KEY_DO_TYPE"

        /**群组id*/
        val KEY_GROUP_ID = "KEY_GROUP_ID"
    }


    /**
     * These three fields are read only in mode 2. When the share message is built, null becomes an
     * empty string.
     */
    var sharedTitle: String? = null
    var sharedImageUrl: String? = null
    var jumpUrl: String? = null

    /**
     * Row adapter. Every bind sets the checkbox visibility, checked state and click listener from
     * the current item, so a recycled view never keeps another row's state.
     */
    val adapter = object : BaseQuickAdapter<ZT_JD.Data, BaseViewHolder>(R.layout.item_zt_jd) {
        override fun convert(helper: BaseViewHolder, item: ZT_JD.Data) {
            helper.setText(R.id.tv, item.friendname)
            loadImage(helper.getView(R.id.icv), item.friendpic)

            val cb = helper.getView<CheckBox>(R.id.cb2)

            // The checkbox is only visible in multi-select mode (3).
            if (index == 3) {
                cb.visibility = View.VISIBLE
            } else {
                cb.visibility = View.GONE
            }
            cb.isChecked = item.iscehck

            // The listener captures this bind's item, so each tap acts on the row it was bound
            // for.
            helper.convertView.setOnClickListener {

                if (index == 2) {
                    MessageDialog.build(this@MyZtOrJDActivity)
                            .setTitle("提示")
                            .setMessage("是否分享给该用户")
                            .setOkButton("分享")
                            .setCancelButton("取消")
                            .setCancelable(false)
                            .setOkButton(object : OnDialogButtonClickListener {
                                override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {
                                    baseDialog?.doDismiss()

                                    // If the IM SDK is not logged in, it first logs in with the
                                    // stored IMUid and IMPsw and sends only after that succeeds. A
                                    // failed login shows a toast and sends nothing. Both branches
                                    // send the same payload and open the chat the same way.
                                    if (V2TIMManager.getInstance().loginStatus != V2TIMManager.V2TIM_STATUS_LOGINED) {
                                        V2TIMManager.getInstance().login(SharedPreferencesUtil.getString(CommonUtils.getContext(), "IMUid"),
                                                SharedPreferencesUtil.getString(CommonUtils.getContext(), "IMPsw"),
                                                object : V2TIMCallback {
                                                    override fun onSuccess() {
                                                        // Serializes the share card built from title, image
                                                        // and jump URL to JSON bytes and sends it as a
                                                        // custom C2C message to item.account.
                                                        V2TIMManager.getInstance()
                                                                .sendC2CCustomMessage(
                                                                        Gson().toJson(
                                                                                CustomChatMsgBean.buildSharedToIMChatData(sharedTitle
                                                                                        ?: "", sharedImageUrl
                                                                                        ?: "", jumpUrl
                                                                                        ?: "")
                                                                        ).toByteArray(), item.account,
                                                                        object : V2TIMValueCallback<V2TIMMessage?> {
                                                                            override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                                                                                // After a successful send it waits 300 ms on the
                                                                                // main thread before opening the chat. The chat is
                                                                                // keyed by item.account and titled with
                                                                                // item.friendname.
                                                                                Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                                                                        .subscribe {
                                                                                            val intent = Intent(mContext, ChatActivity::class.java)
                                                                                            val chatInfo = ChatInfo()
                                                                                            chatInfo.type = V2TIMConversation.V2TIM_C2C
                                                                                            chatInfo.id = item.account
                                                                                            chatInfo.chatName = item.friendname
                                                                                            intent.putExtra(Constant.CHAT_INFO, chatInfo)
                                                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                                                            mContext?.startActivity(intent)
                                                                                        }
                                                                            }

                                                                            // A failed send shows the SDK error code and
                                                                            // description, and no chat is opened.
                                                                            override fun onError(code: Int, desc: String) {
                                                                                ToastUtils.showShort("分享失败(${code})," + desc)
                                                                            }
                                                                        })
                                                    }

                                                    override fun onError(code: Int, desc: String) {
                                                        ToastUtils.showLong("登陆到IM平台失败")
                                                    }
                                                }
                                        )

                                    } else {
                                        V2TIMManager.getInstance()
                                                .sendC2CCustomMessage(
                                                        Gson().toJson(
                                                                CustomChatMsgBean.buildSharedToIMChatData(sharedTitle
                                                                        ?: "", sharedImageUrl
                                                                        ?: "", jumpUrl ?: "")
                                                        ).toByteArray(), item.account, object : V2TIMValueCallback<V2TIMMessage?> {
                                            // Same success handling as the post-login path: open
                                            // the C2C chat after 300 ms.
                                            override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                                                Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                                        .subscribe {
                                                            val intent = Intent(mContext, ChatActivity::class.java)
                                                            val chatInfo = ChatInfo()
                                                            chatInfo.type = V2TIMConversation.V2TIM_C2C
                                                            chatInfo.id = item.account
                                                            chatInfo.chatName = item.friendname
                                                            intent.putExtra(Constant.CHAT_INFO, chatInfo)
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                            mContext?.startActivity(intent)
                                                        }
                                            }

                                            override fun onError(code: Int, desc: String) {
                                                ToastUtils.showShort("分享失败(${code})," + desc)
                                            }
                                        })
                                    }
                                    return true
                                }
                            }).show()

                } else if (index == 3) {
                    // Flips the item's flag, redraws only that row, then recomputes the selection
                    // and the button's visibility.
                    item.iscehck = !item.iscehck
                    notifyItemChanged(helper.adapterPosition)
                    check()

                } else {
                    // Default mode opens the chat directly. Unlike the share path, it titles the
                    // chat with item.name rather than item.friendname.
                    val userAccount = item.account// 用户id
                    val chatInfo = ChatInfo().apply {
                        type = V2TIMConversation.V2TIM_C2C
                        id = userAccount
                        chatName = item.name
                    }

                    // Inside run, this is the Intent, so startActivity(this) calls the activity's
                    // own startActivity with it.
                    Intent(CommonUtils.getContext(), ChatActivity::class.java).run {
                        putExtra(Constant.CHAT_INFO, chatInfo)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(this)
                    }
                }

            }
        }

    }
    /**
     * User ids of the checked rows. check() replaces it wholesale and addGroup sends it as
     * "userids".
     */
    var list: ArrayList<String> = arrayListOf()

    /**
     * Rebuilds the selection from every row, collecting userid (not account) for checked items.
     * For example, with two rows checked, list has size 2 and bbt is visible. Unchecking both
     * empties the list and hides bbt.
     */
    fun check() {
        val tempList: ArrayList<String> = arrayListOf()
        adapter.data.forEach {
            if (it.iscehck) {
                tempList.add(it.userid)
            }
        }
        list = tempList

        if (list.size == 0) {
            this@MyZtOrJDActivity.findViewById<Button>(R.id.bbt).visibility = View.GONE

        } else {
            this@MyZtOrJDActivity.findViewById<Button>(R.id.bbt).visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before getData, which looks up tvTitle.
        setContentView(R.layout.zt_jd_aty)
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .init()
        // getData must run before getData2 because the request sends doType. Its finish() does not
        // stop onCreate, so initView and getData2 still run when the extra is missing.
        getData()
        initView()
        getData2()
    }

    private fun initView() {
        // bindToRecyclerView attaches the adapter to the list. The empty view appears while there
        // is no data, including before the request returns.
        findViewById<RecyclerView>(R.id.rv).let {
            it.layoutManager = LinearLayoutManager(this)
            adapter.apply {
                bindToRecyclerView(it)
                setEmptyView(R.layout.empty_view)
            }
            it.adapter = adapter
        }

        findViewById<ImageView>(R.id.ivLeft).apply {
            setOnClickListener { finish() }
        }

        // The invite button sends whatever check() last collected. It stays hidden until at least
        // one row is checked.
        findViewById<Button>(R.id.bbt).setOnClickListener {

            addGroup()
        }
    }

    /**
     * Wraps the call in a gateway map: requestUri names the endpoint and requestData is a JSON
     * string holding groupid and userids. A code of 0 means success, which shows a toast and
     * closes the screen. Any other code shows the server's errorMessage, or "error" when that is
     * null.
     */
    private fun addGroup() {
        val map = mapOf(
                "requestSystem" to "",
                "requestUri" to "/tximapi/batchAddGroupUser",
                "requestData" to Gson().toJson(
                        mapOf(
                                "groupid" to groupid,
                                "userids" to list
                        )
                )
        )

        XzRetrofitClient.zsGetRequestClient().sendRequest(getHeads(), map).enqueue(object : Callback<BaseRe> {
            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                toast(this@MyZtOrJDActivity, "请求失败")
            }

            override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                if (response.isSuccessful) {
                    // A successful HTTP response with no body throws here.
                    val re: BaseRe = response.body()!!
                    if (re.code == 0) {
                        ToastUtils.showLong("邀请成功")
                        finish()
                    } else {
                        toast(this@MyZtOrJDActivity, re.errorMessage ?: "error")
                    }
                } else {
                    // Non-2xx responses show a generic network message and leave the screen open.
                    toast(this@MyZtOrJDActivity, "网络异常，请稍后再试")
                }
            }
        })
    }

    /**
     * Requests the contact list for doType through the same gateway wrapper and replaces the
     * adapter data with the result. New items replace the old ones, so previous checkbox state is
     * not kept, but list keeps its old ids until check() runs again.
     */
    private fun getData2() {

        val map = mapOf(
                "requestSystem" to "",
                "requestUri" to "/tximapi/getMyReServicerList",
                "requestData" to Gson().toJson(
                        mapOf(
                                "type" to doType
                        )
                )
        )

        XzRetrofitClient.zsGetRequestClient().getZT_JDList(getHeads(), map).enqueue(object : Callback<ZT_JD.Bean> {
            override fun onFailure(call: Call<ZT_JD.Bean>, t: Throwable) {
                toast(this@MyZtOrJDActivity, "请求失败")
            }

            override fun onResponse(call: Call<ZT_JD.Bean>, response: Response<ZT_JD.Bean>) {
                if (response.isSuccessful) {
                    // A successful response with no body throws here.
                    val re = response.body()!!
                    adapter.setNewData(re.data)
                    log("".plus(re.toString()).plus(" --- ").plus(re.data))
                } else {
                    toast(this@MyZtOrJDActivity, "网络异常，请稍后再试")
                }
            }
        })
    }

    /**
     * Reads the extras that drive the screen. When KEY_DO_TYPE is absent it calls finish(), but
     * execution continues, so doType becomes -1 and the title and mode are still set.
     */
    private fun getData() {
        val fansType = intent.getIntExtra(Key.KEY_DO_TYPE, -1)
        if (fansType == -1) {
            finish()
        }

        doType = fansType

        findViewById<TextView>(R.id.tvTitle).let {
            it.text = if (doType == 1) "我的推荐" else "我的教导"
        }
        // Without an "index" extra, index stays -1, which selects the open-chat mode.
        if (intent.hasExtra("index")) {
            index = intent.getIntExtra("index", -1)

            // Only the extras for the chosen mode are read. Mode 2 takes the share fields and mode
            // 3 takes the group id.
            if (index == 2) {
                sharedTitle = intent.getStringExtra("sharedTitle")
                sharedImageUrl = intent.getStringExtra("sharedImageUrl")
                jumpUrl = intent.getStringExtra("jumpUrl")
            } else if (index == 3) {
                groupid = intent.getStringExtra("groupid")
            }
        }
    }

}
