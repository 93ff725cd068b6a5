/*
 * Shows the groups the user has joined, as a list fetched from a server and filterable by a search
 * keyword, and opens a group chat when a row is tapped. onCreate reads optional share extras and
 * wires up search and the back icon. onResume reloads the unfiltered list each time the screen
 * comes back. loadData sends the keyword request and replaces the adapter's data, clearing it on
 * any failure. When index is 2, a tap first asks for confirmation, then sends a custom share
 * message to that group through the Tencent IM SDK, and opens the chat only after the send
 * succeeds.
 */
package shop.gedian.www.im

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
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

import shop.gedian.www.BaseActivity
import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.data.Constant
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.zww.Group2.Bean
import shop.gedian.www.zww.GroupListAdapter
import shop.gedian.www.zww.IncludeActionbarView
import shop.gedian.www.zww.d
import shop.gedian.www.zww.heads
import shop.gedian.www.zww.toast

class GroupListActivity : BaseActivity() {
    /**
     * Stays -1 when no "index" extra is passed; only the value 2 changes what a row tap does.
     */
    var index: Int = -1
    internal var sharedTitle: String? = null
    internal var sharedImageUrl: String? = null
    internal var jumpUrl:String? = null
    lateinit var mGroupListAdapter: GroupListAdapter
    lateinit var rv: RecyclerView
    var isFromSearch = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_list)
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .init()
        // The share fields are read only alongside "index"; when absent they stay null and are
        // replaced by empty strings when the share message is built.
        if (intent.hasExtra("index")) {
            index = intent.getIntExtra("index", -1)
            sharedTitle = intent.getStringExtra("sharedTitle")
            sharedImageUrl = intent.getStringExtra("sharedImageUrl")
            jumpUrl = intent.getStringExtra("jumpUrl")
        }
        // Any editor action reloads the list with the field's text, but only IME_ACTION_SEARCH
        // reports the event as consumed.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { view, i, keyEvent ->
            var keyword = ""
            try {
                keyword = view.text.toString()
            } catch (e: Exception) {
            }
            loadData(keyword)
            i == EditorInfo.IME_ACTION_SEARCH
        }
        findViewById<IncludeActionbarView>(R.id.iab).setOnLeftIconClickListener(View.OnClickListener {
            finish()
        })
        rv = findViewById(R.id.rv)
        initAdapter()
    }

    override fun onResume() {
        super.onResume()
        // A null keyword requests the unfiltered list, so coming back to this screen drops any
        // search filter still in the field.
        loadData(null)
    }

    private fun initAdapter() {
        mGroupListAdapter = GroupListAdapter()


        rv.layoutManager = LinearLayoutManager(this)
        mGroupListAdapter.bindToRecyclerView(rv)
        // Once the adapter data is cleared with setNewData(null), this empty view shows the text
        // set just below.
        mGroupListAdapter.setEmptyView(emptyView)
        resetEmptyViewText("没有更多数据")

        rv.adapter = mGroupListAdapter

        mGroupListAdapter.setOnItemClickListener { adapter, view, position ->
            // Index 2 means the activity was opened to share content into a group chat
            if (index == 2){
                var dialog = MessageDialog.build(this@GroupListActivity)
                    .setTitle("提示")
                    .setMessage("是否分享到该群聊")
                    .setOkButton("分享")
                    .setCancelButton("取消")
                    .setCancelable(false)
                    .setOkButton(object : OnDialogButtonClickListener {
                        override fun onClick(baseDialog: BaseDialog, v: View): Boolean {
                            baseDialog.doDismiss()
                            // The payload is the share data turned into JSON and sent as bytes.
                            // The target group id is read from the row at the tapped position.
                            V2TIMManager.getInstance().sendGroupCustomMessage(Gson().toJson(CustomChatMsgBean.buildSharedToIMChatData(sharedTitle ?: "", sharedImageUrl?:"",jumpUrl?:"")).toByteArray(), mGroupListAdapter.data[position]._id, 1, object : V2TIMValueCallback<V2TIMMessage> {
                                override fun onSuccess(p0: V2TIMMessage?) {
                                    // The chat screen opens 200 ms after a successful send, on the
                                    // main thread; a failed send leaves the user on this list.
                                    Observable.timer(200, TimeUnit.MILLISECONDS,AndroidSchedulers.mainThread()).subscribe {
                                        var info = ChatInfo()
                                        info.type = V2TIMConversation.V2TIM_GROUP
                                        info.id = mGroupListAdapter.data[position]._id
                                        info.chatName = mGroupListAdapter.data[position].name
                                        val intent = Intent(this@GroupListActivity, ChatActivity::class.java)
                                        intent.putExtra(Constant.CHAT_INFO, info)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        startActivity(intent)
                                    }
                                }

                                override fun onError(p0: Int, p1: String?) {
                                    // The toast shows the SDK error code and message, for example
                                    // "分享失败(6014),..." for code 6014.
                                    ToastUtils.showShort("分享失败($p0)," + p1)
                                }

                            })
                            return  true
                        }
                    })
                dialog.show()
            }else{
                // A normal tap skips the dialog and opens the group chat directly, using the row's
                // id and name.
                val id = mGroupListAdapter.data[position]._id
                val name = mGroupListAdapter.data[position].name
                var info: ChatInfo = ChatInfo()
                info.type = V2TIMConversation.V2TIM_GROUP
                info.id = id
                info.chatName = name
                val intent = Intent(CommonUtils.getContext(), ChatActivity::class.java)
                intent.putExtra(Constant.CHAT_INFO, info)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }

        rv.requestFocus()
    }

    private fun loadData(keyWord: String?) {
        // The request wraps the endpoint path and a JSON-encoded keyword. Gson omits null map
        // values by default, so a null keyword sends requestData "{}", while "abc" sends
        // "{\"keyword\":\"abc\"}".
        val call =
            mapOf<String, String>("requestSystem" to "", "requestUri" to "/tximapi/getMyJoinGroup", "requestData" to Gson().toJson(mapOf<String, String?>("keyword" to keyWord)))
        var res: Call<Bean> = XzRetrofitClient.zsGetRequestClient().getGroupList(
            heads,
            call
        )
        d("获取我的群聊列表上传参数，$call")
        res.enqueue(object : Callback<Bean> {
            // A network failure clears the list, so rows from an earlier search are not left on
            // screen.
            override fun onFailure(call: Call<Bean>, t: Throwable) {
                toast(this@GroupListActivity, "请求失败")
                mGroupListAdapter.setNewData(null)
            }

            override fun onResponse(call: Call<Bean>, response: Response<Bean>) {
                if (response.isSuccessful) {
                    val bean = response.body()!!
                    if (bean.code == 0) {
                        // A non-empty list replaces the rows. A null or empty list clears them,
                        // which shows the empty view.
                        if (bean.data != null && !bean.data.isNullOrEmpty()) {
                            mGroupListAdapter.setNewData(bean.data)
                        } else {
                            mGroupListAdapter.setNewData(null)
                        }

                    } else {
                        // A non-zero code shows the server's error message and clears the list.
                        toast(this@GroupListActivity, bean?.errorMessage)
                        mGroupListAdapter.setNewData(null)
                    }
                } else {
                    // An HTTP error status is handled like a network failure: a generic toast,
                    // then an empty list.
                    toast(this@GroupListActivity, "请求失败")
                    mGroupListAdapter.setNewData(null)
                }
            }

        })
    }
}
