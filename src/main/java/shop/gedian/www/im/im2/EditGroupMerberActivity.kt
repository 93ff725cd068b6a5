/*
 * Shows one group's member list and lets the user act on it in a mode chosen by the "pageIndex"
 * extra: promote admins (0), remove members (1), remove admins (2), open the mute screens (3 and
 * 5), or pick one member (4). onCreate reads the extras, binds views, sets mode labels, builds the
 * adapter and then attaches listeners. Each onResume reloads the list through loadData, which
 * replaces the adapter data. Taps toggle row checks. The bottom button sends the adapter's
 * selectedIds to the server and closes the screen on success. All of this shares pageIndex,
 * groupId, isMast and the adapter.
 */
package shop.gedian.www.im.im2

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.WaitDialog

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivityForResult

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.BanUserActivity
import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.im.IMUserInfoActivity2
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.EditGroupBean
import shop.gedian.www.zww.Gr
import shop.gedian.www.zww.GroupManberListAdapter3
import shop.gedian.www.zww.IncludeActionbarView
import shop.gedian.www.zww.heads
import shop.gedian.www.zww.toast

class EditGroupMerberActivity : AppCompatActivity() {

    lateinit var acb_group: IncludeActionbarView
    lateinit var etSearch: EditText
    lateinit var rv: RecyclerView
    lateinit var group_dissolve_button: Button
    lateinit var group_dissolve_button2: Button
    lateinit var llb: LinearLayout
    /**
     * Stays -1 until initDefautData reads the extra; -1 means no mode was passed, and the screen
     * then closes.
     */
    var pageIndex = -1
    lateinit var groupId: String
    /**
     * Passed to the adapter and checked before removing or muting a userType 1 row; when false
     * those actions are refused with a toast.
     */
    var isMast = false
    /**
     * Its data list and selectedIds are what the list, the row handlers and the batch requests
     * read and write.
     */
    lateinit var mGroupManberListAdapter: GroupManberListAdapter3
    /*
        pageindex
            0 添加群管理
            1 删除群成员
            2 删除群管理
            4 @成员
        */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_group_aty)

        // Order matters: pageIndex must be read before the labels and the adapter use it, views
        // must be bound before labels are set, and the adapter must exist before initListener
        // registers handlers on it.
        initDefautData()
        initView()
        initViewDefaultData()
        initAdapter()
        initListener()
    }

    private fun initAdapter() {
        // Mode and flag are fixed when the adapter is built; the adapter is never rebuilt later.
        mGroupManberListAdapter = GroupManberListAdapter3(pageIndex,isMast)
        rv.layoutManager = LinearLayoutManager(this)
        // setEmptyView with a layout id inflates against the bound RecyclerView, so binding must
        // come before it.
        mGroupManberListAdapter.bindToRecyclerView(rv)
        mGroupManberListAdapter.setEmptyView(R.layout.empty_view)
        rv.adapter = mGroupManberListAdapter
    }

    private fun initViewDefaultData() {
        var title = ""
        var searchHint = ""
        // groupContent is never assigned in any branch, so the first button's text and visibility
        // are not changed here; only the second button gets a label.
        var groupContent = ""
        var groupContent2 = ""
        when (pageIndex) {
            0 -> {
                title = "添加群管理"
                groupContent2 = "添加管理员"
                searchHint = "搜索群管理"

            }
            1 -> {
                title = "删除群成员"
                groupContent2 = "移除成员"
                searchHint = "搜索群成员"

            }
            2 -> {
                title = "删除群管理"
                groupContent2 = "移除管理员"
                searchHint = "搜索群管理"

            }
            // Mode 4 sets no action label, so the second button keeps its layout state, and llb is
            // hidden.
            4 -> {
                title = "@成员"
                searchHint = "搜索群成员"
                llb.visibility = View.GONE
            }
            else -> {
                llb.visibility = View.GONE
            }


        }

        acb_group.tvTitle.text = title
        etSearch.hint = searchHint
        group_dissolve_button2.text = groupContent2
        if (groupContent.isNotEmpty()) {
            group_dissolve_button.text = groupContent
            group_dissolve_button.visibility = View.VISIBLE
        }
        if (groupContent2.isNotEmpty()) {
            group_dissolve_button2.text = groupContent2
            group_dissolve_button2.visibility = View.VISIBLE
        }
        // Every editor action starts a search, not only the search key; only IME_ACTION_SEARCH is
        // reported as consumed.
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // If reading the text throws, the keyword becomes null and loadData sends it as
                // "keyword".
                loadData(try {
                    v.text.toString()
                } catch (e: Exception) {
                    null
                })
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return true
                }
                return false
            }

        })

    }

    private fun initListener() {
        acb_group.setOnLeftIconClickListener() {
            finish()
        }
        // Dispatches the batch action by mode; modes 0 and 2 share the manager request and differ
        // only by type.
        group_dissolve_button2.setOnClickListener() {
            when (pageIndex) {
                0 -> {
                    addOrCancelGroupMannager(0)
                }
                1 -> {
                    delPerson()
                }
                2 -> {
                    addOrCancelGroupMannager(1)
                }
                // Mode 3 opens another instance of this screen in mode 5, carrying the same group
                // and flag.
                3 -> {
                    startActivity(Intent(this, EditGroupMerberActivity::class.java).apply {
                        putExtra("pageIndex", 5)
                        putExtra("groupId", groupId)
                        putExtra("isMast", isMast)
                    })
                }
                4 -> {
                    toast(this, "批量禁言")
                }
                5 -> {
                    toast(this, "批量解除禁言")
                }

            }

        }
        // The first button acts only in mode 3, where it opens this screen in mode 4.
        group_dissolve_button.setOnClickListener() {
            if (pageIndex == 3) {
                startActivity(Intent(this, EditGroupMerberActivity::class.java).apply {
                    putExtra("pageIndex", 4)
                    putExtra("groupId", groupId)
                    putExtra("isMast", isMast)
                })
            }
        }
        mGroupManberListAdapter.setOnItemClickListener() { _: BaseQuickAdapter<Any, BaseViewHolder>, _: View, position: Int ->
            val account = mGroupManberListAdapter.data[position].account
            // Rows with a null or empty account ignore taps.
            if (account.isNullOrEmpty()) {
                return@setOnItemClickListener

            }
            // In mode 4 the screen acts as a picker: the tapped item goes to EventBus subscribers
            // and the screen closes.
            if (pageIndex == 4) {
                EventBus.getDefault().post(mGroupManberListAdapter.data[position])
                finish()
            } else {
                startActivity(Intent(this, IMUserInfoActivity2::class.java).apply {
                    putExtra("account", account)
                })
            }
        }
        mGroupManberListAdapter.setOnItemChildClickListener() { _: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int ->
            val t = mGroupManberListAdapter.data[position] as EditGroupBean
            when (view.id) {
                R.id.content -> {
                    // userType comes from the mapping in loadData: idtype 3 gives 0, 2 gives 1,
                    // anything else gives 2. Mode 0 refuses rows of type 2 and 1. Mode 1 always
                    // refuses type 2, and refuses type 1 unless isMast.
                    if (pageIndex == 0 && t.userType == 2) {
                        toast(this, "不能将群主设置为管理员")
                        return@setOnItemChildClickListener
                    }
                    if (pageIndex == 0 && t.userType == 1) {
                        toast(this, "该用户已经为管理员，请勿重复设置")
                        return@setOnItemChildClickListener
                    }

                    if (pageIndex == 1 && t.userType == 2) {
                        toast(this, "不能将群主移出群聊")
                        return@setOnItemChildClickListener
                    }
                    if (pageIndex == 1 && t.userType == 1 && !isMast) {
                        toast(this, "不能将其他管理员移出群聊")
                        return@setOnItemChildClickListener
                    }
                    // Flips only this row's checked flag and redraws just that row.
                    mGroupManberListAdapter.data[position].isChecked = !mGroupManberListAdapter.data[position].isChecked
                    mGroupManberListAdapter.notifyItemChanged(position)
                }
                R.id.tv_right -> {
                    // A muted row is unmuted at once. An unmuted row goes through the mode 3
                    // checks and then to the mute screen.
                    if (t.isBanMsg) {
                        doBanUsers(t.id, false, position)
                    } else {
                        if (pageIndex == 3 && t.userType == 2) {
                            toast(this, "不能将群主设置为禁言")
                            return@setOnItemChildClickListener
                        }
                        if (pageIndex == 3 && t.userType == 1 && !isMast) {
                            toast(this, "不能将管理员设置为禁言")
                            return@setOnItemChildClickListener
                        }
                        doBanUsers(t.id, true, position)
                    }

                }
            }
        }
    }


    /**
     * ban true opens a screen and sends no request; ban false sends the unmute request here and
     * updates the row in place.
     */
    private fun doBanUsers(uid: String, ban: Boolean, position: Int) {
        if (ban){
            // Passes uid, the flag and the row position to BanUserActivity under request code
            // 1001; the key "possion" must be read with exactly this spelling.
            startActivityForResult<BanUserActivity>(1001, "uid" to uid, "ban" to ban, "possion" to position)
        }else{
            val waitDialog = WaitDialog.build(this).setCancelable(false).setMessage("请稍后...")
            waitDialog.show()
            // Sends a one-element id list; in this branch ban is false, so "shutup" always
            // evaluates to 0.
            XzRetrofitClient.zsGetRequestClient().sendRequest(heads, mapOf(
                "requestSystem" to "",
                "requestUri" to "/tximapi/forbidUser",
                "requestData" to Gson().toJson(mapOf(
                    "ids" to arrayListOf(uid),
                    "shutup" to if (ban) 1 else 0
                ))
            )). enqueue(object :Callback<BaseRe> {
                override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                    waitDialog.doDismiss()
                    toast(this@EditGroupMerberActivity, "请求失败")
                }

                override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                    waitDialog.doDismiss()
                    if (response.isSuccessful){
                        val re = response.body()!!
                        if (re.code == 0){
                            (mGroupManberListAdapter.data[position] as EditGroupBean).isBanMsg = ban
                            mGroupManberListAdapter.notifyItemChanged(position)
                        }else{
                            toast(this@EditGroupMerberActivity, re.errorMessage ?: "操作失败")
                        }
                    }else{
                        toast(this@EditGroupMerberActivity, "网络异常，请稍后再试")
                    }
                }
            })
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume with the default empty keyword, so any text typed in the search box
        // stops filtering after returning from another screen.
        loadData()
    }

    private fun delPerson() {
        // With nothing selected, no request is sent and no message is shown.
        if (mGroupManberListAdapter.selectedIds.isEmpty()) {
            return
        }
        val waitDialog = WaitDialog.build(this)
                .setCancelable(false)
                .setMessage("请稍后...")
        waitDialog.show()
        XzRetrofitClient.zsGetRequestClient().sendRequest(heads, mapOf("requestSystem" to "", "requestUri" to "/tximapi/delGroupMember", "requestData" to Gson().toJson(mapOf("ids" to mGroupManberListAdapter.selectedIds)))).enqueue(object : Callback<BaseRe> {
            override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                waitDialog.doDismiss()
                if (response.isSuccessful) {
                    val bean = response.body()!!
                    if (bean.code == 0) {
                        toast(this@EditGroupMerberActivity, "操作成功")
                        // On success the screen closes instead of refreshing the list.
                        finish()
                    } else {
                        toast(this@EditGroupMerberActivity, bean.errorMessage ?: "操作失败")
                    }
                } else {
                    toast(this@EditGroupMerberActivity, "网络异常，请稍后再试")
                }
            }

            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                waitDialog.doDismiss()
                toast(this@EditGroupMerberActivity, "请求失败")
            }
        })
    }

    private fun initView() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.white).init()
        acb_group = findViewById(R.id.acb_group)
        etSearch = findViewById(R.id.etSearch)
        rv = findViewById(R.id.rv)
        group_dissolve_button = findViewById(R.id.group_dissolve_button)
        group_dissolve_button2 = findViewById(R.id.group_dissolve_button2)
        llb = findViewById(R.id.llb)

    }

    private fun initDefautData() {
        // Defaults to -1 when the extra is absent, which triggers the close below.
        pageIndex = intent.getIntExtra("pageIndex", -1)
        groupId = intent.getStringExtra("groupId")
        isMast = intent.getBooleanExtra("isMast",false)
        // finish only schedules the close, so onCreate still runs the remaining init steps with
        // -1, which fall into the else branches.
        if (pageIndex == -1) {
            finish()
        }
    }

    /**
     * The default "" is sent as an empty keyword; the search box can also pass null.
     */
    private fun loadData(name:String? = "") {
        // Asks for page 1 with size Integer.MAX_VALUE, so the whole list comes in one page. idtype
        // is 2 only in mode 2 and "" otherwise; status is always 1.
        XzRetrofitClient.zsGetRequestClient()
                .getGroupme(heads, mapOf("requestSystem" to "", "requestUri" to "/tximapi/getGroupMember", "requestData" to Gson().toJson(mapOf("page" to 1, "size" to Integer.MAX_VALUE, "groupid" to groupId, "idtype" to if (pageIndex == 2) 2 else "", "status" to 1, "keyword" to name))))
                .enqueue(object : Callback<shop.gedian.www.zww.Gr.Bean> {
                    override fun onResponse(call: Call<shop.gedian.www.zww.Gr.Bean>, response: Response<shop.gedian.www.zww.Gr.Bean>) {
                        if (response.isSuccessful) {
                            val t = response.body()!!
                            // A nonzero code, null data or an empty list all clear the adapter,
                            // which shows the empty view.
                            if (t.code == 0 && t.data != null && !t.data.data.isEmpty()) {
                                val beans = ArrayList<EditGroupBean>()
                                t.data.data.forEach {
                                    // Each member becomes an unchecked row. It is muted when
                                    // shutup is 1. Its role is mapped by idtype, for example 3 to
                                    // 0, 2 to 1, and 5 to 2.
                                    beans.add(EditGroupBean(it._id, false, it.headpic, it.username, it.shutup == 1, if (it.idtype == 3) 0 else if (it.idtype == 2) 1 else 2, it.account))
                                }
                                mGroupManberListAdapter.setNewData(beans)
                            } else {
                                mGroupManberListAdapter.setNewData(null)
                            }
                        } else {
                            toast(this@EditGroupMerberActivity, "网络异常，请稍后再试")
                            // An HTTP error here, or a failed call below, closes the screen,
                            // because the list is required.
                            finish()
                        }
                    }

                    override fun onFailure(call: Call<shop.gedian.www.zww.Gr.Bean>, t: Throwable) {
                        toast(this@EditGroupMerberActivity, "请求失败")
                        finish()
                    }
                })
    }

    /**
     * 添加或取消群管理
     * 0加1取消
     */
    private fun addOrCancelGroupMannager(type: Int = 0) {
        // type 0 sends idtype 2 and any other value sends 3, both to the same endpoint with the
        // selected ids. Those values mirror the mapping in loadData, where 2 becomes userType 1
        // and 3 becomes userType 0.
        if (mGroupManberListAdapter.selectedIds.isEmpty()) {
            return
        }
        val waitDialog = WaitDialog.build(this)
                .setCancelable(false)
                .setMessage("请稍后...")
        waitDialog.show()
        XzRetrofitClient.zsGetRequestClient().sendRequest(heads, mapOf("requestSystem" to "", "requestUri" to "/tximapi/addGroupManager", "requestData" to Gson().toJson(mapOf("idtype" to if (type == 0) 2 else 3, "ids" to mGroupManberListAdapter.selectedIds)))).enqueue(object : Callback<BaseRe> {
            override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                waitDialog.doDismiss()
                if (response.isSuccessful) {
                    val bean = response.body()!!
                    if (bean.code == 0) {
                        toast(this@EditGroupMerberActivity, "操作成功")
                        // As in delPerson, success closes the screen; the list is not reloaded
                        // here.
                        finish()
                    } else {
                        toast(this@EditGroupMerberActivity, bean.errorMessage ?: "操作失败")
                    }
                } else {
                    toast(this@EditGroupMerberActivity, "网络异常，请稍后再试")
                }
            }

            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                waitDialog.doDismiss()
                toast(this@EditGroupMerberActivity, "请求失败")
            }
        })

    }
}
