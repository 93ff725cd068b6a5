/*
 * Lets the user search shops or user accounts by keyword, list the results, send friend requests,
 * and open a chat with a listed user. Pressing an editor action on the input calls searchFriend,
 * which posts a Retrofit request and loads the results into UserListAdapter. The adapter gets this
 * activity as its AddFriendActivityListener, so its rows call addFriend or sendMsg. The field
 * index is the shared state: the top popup sets it, and every search reads it to choose the search
 * type. After a successful friend request the current search runs again to refresh the list.
 */
package shop.gedian.www.im

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.example.zhouwei.library.CustomPopWindow
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.WaitDialog

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.BaseActivity
import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.data.Constant
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.zww.AddFriendActivityListener
import shop.gedian.www.zww.AddFriendBean
import shop.gedian.www.zww.Data3
import shop.gedian.www.zww.IncludeActionbarView
import shop.gedian.www.zww.SearchUserList
import shop.gedian.www.zww.d
import shop.gedian.www.zww.heads
import shop.gedian.www.zww.toast

/**
 * Implements AddFriendActivityListener so UserListAdapter rows can call addFriend and sendMsg on
 * this screen.
 */
class AddFriendActivity : BaseActivity(),AddFriendActivityListener {


    /**
     * These lateinit views are assigned in initViewAndListener, so reading any of them before
     * onCreate runs throws UninitializedPropertyAccessException.
     */
    lateinit var rv: RecyclerView
    lateinit var mUserListAdapter: UserListAdapter
    lateinit var etInput: EditText
    lateinit var tvTitle: TextView
    lateinit var ll_top: LinearLayout

    lateinit var ivClear: ImageView
    // 0 searches shops, 1 searches user accounts
    var index = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addfriend)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
        // initViewAndListener must run before initAdapter, because initAdapter reads rv, which is
        // only assigned there.
        initViewAndListener()
        initAdapter()
    }

    private fun initAdapter() {
        mUserListAdapter = UserListAdapter(this)
        rv.layoutManager = LinearLayoutManager(this)
        mUserListAdapter.bindToRecyclerView(rv)
        // The empty view appears whenever the adapter has no data, so the prompt text passed to
        // resetEmptyViewText shows before any search.
        mUserListAdapter.emptyView = emptyView
        resetEmptyViewText("请输入关键字查询")
        rv.adapter = mUserListAdapter
        rv.requestFocus()
    }

    private fun initViewAndListener() {
        val title = findViewById<IncludeActionbarView>(R.id.actionbar)
        title.setOnLeftIconClickListener {
            finish()
        }
        tvTitle=findViewById(R.id.tvTitle2)

        etInput=findViewById<EditText>(R.id.etInput)
        etInput.addTextChangedListener(object:TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (s?.length == 0) {
                    resetEmptyViewText("请输入关键字查询")
                    mUserListAdapter?.setNewData(null)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // On any editor action the text is read, the empty view is switched to the no-results
        // message, and a search is sent.
        etInput.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView, i: Int, p2: KeyEvent?): Boolean {
                var inputString = ""
                // If the text cannot be read, the search is sent with an empty keyword.
                try {
                    inputString = v.text.toString()
                } catch (e: Exception) {
                }
                resetEmptyViewText("未查询到相关数据")
                searchFriend(inputString)

                // Returns true only for IME_ACTION_SEARCH, so other actions are reported as
                // unhandled even though the search has already been sent.
                return i == EditorInfo.IME_ACTION_SEARCH
            }

        })


        ivClear=findViewById(R.id.ivClear)
        ivClear.setOnClickListener {
            etInput.setText("")
        }


        rv=findViewById(R.id.rv)




        // Tapping the top bar opens a popup with two choices that set index and the label in
        // tvTitle. For example, tapping ll2 sets index to 1, so the next search sends searchtype
        // "userinfo".
        ll_top=findViewById(R.id.ll_top)
        ll_top.setOnClickListener {
            val contentView = LayoutInflater.from(this).inflate(R.layout.item_more2, LinearLayout(this))
            // The popup drops down from the tapped view, shifted 30 px left and 15 px down. It
            // dims the background to alpha 0.7.
            var window = CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setFocusable(true)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .create()
                .showAsDropDown(it,-30,15)
            val ll1=contentView.findViewById<LinearLayout>(R.id.ll1)
            ll1.setOnClickListener {
                index=0
                tvTitle.text="店铺名称"
                window.dissmiss()
            }
            val ll2=contentView.findViewById<LinearLayout>(R.id.ll2)
            ll2.setOnClickListener {
                index=1
                tvTitle.text="账号姓名查询"
                window.dissmiss()
            }
        }

    }


    /**
     * The payload is sent as a JSON string nested inside the outer map. For example, keyword "abc"
     * with index 0 gives requestData {"keyword":"abc","searchtype":"shop"}.
     */
    private fun searchFriend(keyWord: String) {
        val map = mapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/searchUser",
            "requestData" to Gson().toJson(mapOf("keyword" to keyWord,"searchtype" to if(index==0)"shop" else "userinfo"))
        )
        val call = XzRetrofitClient.zsGetRequestClient().searchUserList(heads, map)
        d("搜索好友上送请求头：$heads,参数：$map")
        // There are three outcomes. An HTTP success with code 0 fills or clears the list. A
        // nonzero code toasts errorMessage or a fallback text. An HTTP error or network failure
        // toasts a generic failure.
        call.enqueue(object : Callback<SearchUserList> {
            override fun onFailure(call: Call<SearchUserList>, t: Throwable) {
                this@AddFriendActivity.toast("请求失败")
            }

            override fun onResponse(call: Call<SearchUserList>, response: Response<SearchUserList>) {
                if (response.isSuccessful) {
                    val bean = response.body()!!
                    if (bean.code == 0) {
                        // Null and empty data are treated the same way: the adapter is cleared, so
                        // the empty view with the no-results text appears.
                        if (bean.data==null||bean.data!!.isEmpty()) {
                            d("无数据 设置为空")
                            mUserListAdapter.setNewData(null)
                        } else {
                            refreshAdapter(bean.data!!)
                        }
                    } else {
                        this@AddFriendActivity.toast(bean.errorMessage ?: "session过期")
                    }
                } else {
                    this@AddFriendActivity.toast("请求失败")
                }
            }
        })
    }

    private fun refreshAdapter(data: List<Data3>) {
        mUserListAdapter.setNewData(data)
    }


    /**
     * With isauth 0 the request is sent at once with the default greeting. Any other value first
     * opens a dialog where the user can type a message.
     */
    override fun addFriend(userId: String, isauth:Int) {
        if(isauth==0){
            addFrinend(isauth,userId,"申请添加您为好友")
        }else{
            CustomDialog.show(
                this,
                R.layout.layout_custom_dialog
            ) { dialog, v ->
                val etdialog=v.findViewById<EditText>(R.id.etdailgo)
                val tvCancel=v.findViewById<TextView>(R.id.tvCancel)
                tvCancel.setOnClickListener {
                    dialog.doDismiss()
                    // If the dialog input is blank, the default greeting is used, so the content
                    // sent is never empty.
                    addFrinend(isauth,userId,if(etdialog.text.length>0)etdialog.text.toString() else "申请添加您为好友")
                }
                val tvSubmit=v.findViewById<TextView>(R.id.tvSubmit)
                tvSubmit.setOnClickListener {
                    dialog.doDismiss()
                }
            }
        }

    }

    /**
     * Shows a non-cancelable wait dialog, then posts the target userid and greeting in the same
     * wrapped format that searchFriend uses.
     */
    fun addFrinend(isauth: Int, userId: String,vMsg:String) {
        val waitDialog = WaitDialog.build(this)
            .setCancelable(false)
            .setMessage("请稍后...")
        waitDialog.show()
        val map = mapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/addFriends",
            "requestData" to Gson().toJson(mapOf("userid" to userId,"content" to vMsg))
        )
        val call = XzRetrofitClient.zsGetRequestClient().addFriend(heads, map)
        d("添加好友好友上送请求头：$heads,参数：$map")
        call.enqueue(object : Callback<AddFriendBean> {
            override fun onFailure(call: Call<AddFriendBean>, t: Throwable) {
                this@AddFriendActivity.toast("请求失败")
                // The wait dialog is dismissed here and on each HTTP outcome, so the screen is not
                // left blocked after a network failure.
                waitDialog.doDismiss()
            }

            override fun onResponse(call: Call<AddFriendBean>, response: Response<AddFriendBean>) {
                if (response.isSuccessful) {
                    waitDialog.doDismiss()
                    val bean = response.body()!!
                    if (bean.code == 0) {
                        // The outcome shown depends on isauth. With 0 a short success toast
                        // appears. Otherwise a second custom dialog opens, closable by its
                        // tvCancel button.
                        if(isauth==0){
                            this@AddFriendActivity.toast("添加成功")
                        }else{
                            CustomDialog.show(
                                this@AddFriendActivity,
                                R.layout.layout_custom_dialog2
                            ) { dialog, v ->
                                val tvCancel=v.findViewById<TextView>(R.id.tvCancel)
                                tvCancel.setOnClickListener {
                                    dialog.doDismiss()
                                }
                            }
                        }

                        // Repeats the last search with the text now in the input, so the rows show
                        // the result of the new friend request.
                        searchFriend(etInput.text.toString())

                    } else {
                        this@AddFriendActivity.toast(bean.errorMessage ?: "session过期")
                    }
                } else {
                    waitDialog.doDismiss()
                    this@AddFriendActivity.toast("请求失败")
                }
            }
        })
    }

    /**
     * Opens a chat with the given account: ChatInfo gets type 1, the account as id and the
     * username as its name. It is passed as a Serializable extra under Constant.CHAT_INFO.
     */
    override fun sendMsg(account: String, username: String) {
        val chatInfo = ChatInfo()
        chatInfo.type = 1
        chatInfo.id = account
        chatInfo.chatName = username
        val intent = Intent(CommonUtils.getContext(), ChatActivity::class.java)
        intent.putExtra(Constant.CHAT_INFO, chatInfo as Serializable)
        // The intent is built from CommonUtils.getContext() rather than this activity, and the
        // FLAG_ACTIVITY_NEW_TASK flag is added to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)

        // Closing this screen means going back from the chat skips the search page.
        finish()
    }





}
