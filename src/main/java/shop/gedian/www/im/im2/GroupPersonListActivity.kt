/*
 * Loads one group's member list from the server and shows it in a five-column grid, filtered by
 * the index mode passed in the Intent. onCreate reads the Intent extras, then sets up views,
 * adapter and listeners, and onResume calls loadData. So the grid is rebuilt whenever the screen
 * returns from the invite, editor or profile pages it opens. Each load replaces the adapter list
 * and then appends "+" and "-" action tiles. The click handler tells these tiles apart from real
 * members by _id and routes each kind of tile to a different screen. The search box runs a keyword
 * query and reloads the full list once it is cleared.
 */
package shop.gedian.www.im.im2

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.im.AddGroupPersonActivity
import shop.gedian.www.im.IMUserInfoActivity2
import shop.gedian.www.zww.Gr
import shop.gedian.www.zww.GroupManberListAdapter2
import shop.gedian.www.zww.IncludeActionbarView
import shop.gedian.www.zww.getHeads
import shop.gedian.www.zww.toast

class GroupPersonListActivity :  AppCompatActivity(){

    /**
     * Mode chosen by the caller. 0 sends an empty idtype and always gets a "+" tile. 1 sends
     * idtype 2 and gets tiles only when isMast is set. Any other value also sends 2, but gets no
     * tiles after a successful load.
     */
    var index:Int = 0
    lateinit var groupId:String
    /**
     * Controls whether the "-" tile appears in both modes and whether the "+" tile appears in mode
     * 1. It is also passed on to the editor screen.
     */
    var isMast  = false
    var groupType  = 0

    lateinit var mGroupManberListAdapter: GroupManberListAdapter2


    lateinit var  rv:RecyclerView
    lateinit var  acb_group:IncludeActionbarView
    lateinit var  etSearch:EditText
    lateinit var  addView:View
    lateinit var  jjjView:View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.group_l_aty)
        index = intent.getIntExtra("index",0)
        groupId =intent.getStringExtra("groupId")
        isMast = intent.getBooleanExtra("isMast",false)
        groupType = intent.getIntExtra("groupType",0)

        // The order matters: initAdapter binds to rv, which initView assigns, and initListener
        // attaches to the adapter that initAdapter creates.
        initView()
        initAdapter()
        initListener()

    }

    override fun onResume() {
        super.onResume()
        // Reloading here, and not only in onCreate, shows the changes made on the screens this one
        // opens.
        loadData()
    }

    /**
     * k is the search keyword. A null k is sent as is, and it is what the cleared-field and first
     * loads use.
     */
    private fun loadData(k:String?=null){


        // The real query travels as a JSON string inside requestData. Page 1 with size
        // Int.MAX_VALUE asks for every match in one response, so no paging is done.
        val map = mapOf(
            "requestSystem" to "", "requestUri" to  "/tximapi/getGroupMember",
            "requestData" to  Gson().toJson(
                mapOf(
                    "page" to 1,
                    "size" to Int.MAX_VALUE,
                    "groupid" to groupId,
                    "idtype" to  if (index == 0) "" else  2,
                    "status" to  1,
                    "keyword" to  k
                )
            )
        )

        // The callbacks run after the request completes, so the adapter can be empty for a moment
        // before the first response.
        XzRetrofitClient.zsGetRequestClient().getGroupme( getHeads(),map).enqueue(object : Callback<Gr.Bean> {
            override fun onFailure(call: Call<Gr.Bean>, t: Throwable) {
                // A transport failure closes the screen, not just the toast.
                this@GroupPersonListActivity.toast("请求失败")
                finish()
            }

            override fun onResponse(call: Call<Gr.Bean>, response: Response<Gr.Bean>) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    if (body.code == 0 && body.data != null && body.data.data.isNotEmpty()) {
                        // setNewData replaces the list and addData appends after it. For example,
                        // in mode 0 with 12 members and isMast true, the grid holds 14 items: 12
                        // members, then "+", then "-".
                        mGroupManberListAdapter.setNewData(body.data.data)
                        if (index == 1) {
                            if (isMast) {
                                mGroupManberListAdapter.addData(Gr.DataX("+", "", null,"","",0,0,0,"",""))
                                mGroupManberListAdapter.addData(Gr.DataX("-", "", null,"","",0,0,0,"",""))
                            }
                        } else if (index == 0) {
                            mGroupManberListAdapter.addData(Gr.DataX("+", "", null,"","",0,0,0,"",""))
                            if (isMast) {
                                mGroupManberListAdapter.addData(Gr.DataX("-", "", null,"","",0,0,0,"",""))
                            }
                        }

                    }else{
                        // An error code or an empty result clears the grid and leaves only the "+"
                        // tile, where the mode shows it.
                        mGroupManberListAdapter.setNewData(null)
                        if (index == 0 || isMast) {
                            mGroupManberListAdapter.addData(Gr.DataX("+", "", null,"","",0,0,0,"",""))
                        }
                    }
                }else{
                    // A non-2xx HTTP status also closes the screen.
                    this@GroupPersonListActivity.toast("网络异常，请稍后再试")
                    finish()
                }
            }

        })
    }

    private fun initAdapter() {
        mGroupManberListAdapter = GroupManberListAdapter2()
        // Five columns; the "+" and "-" tiles take the next free cells after the members.
        rv.layoutManager = GridLayoutManager(this, 5)
        // Binding must come before setEmptyView with a layout id, since that view is inflated
        // against the bound RecyclerView.
        mGroupManberListAdapter.bindToRecyclerView(rv)
        mGroupManberListAdapter.setEmptyView(R.layout.empty_view)
        rv.adapter =mGroupManberListAdapter
    }

    private fun initListener() {

        acb_group.setOnLeftIconClickListener(View.OnClickListener {
            finish()
        })

        acb_group.tvTitle.text = if (index==0){
            "所有群成员"
        }else{
            "所有管理员"
        }

        // The "-" tile opens the editor with pageIndex 1 in mode 0 and pageIndex 2 otherwise. The
        // "+" tile opens the invite page in mode 0 and the editor with pageIndex 0 in mode 1.
        mGroupManberListAdapter.setOnItemClickListener { adapter, view, i ->
            val get = mGroupManberListAdapter.data[i]
            // Real members are assumed never to have an _id of "+" or "-"; such a member would be
            // treated as an action tile.
            if (get._id == "+"){
                if (index == 1){
                    startActivity(Intent(this,EditGroupMerberActivity::class.java).apply {
                        putExtra("pageIndex",0)
                        putExtra("groupId",groupId)
                        putExtra("isMast",isMast)
                    })
                }else{
                    startActivity(Intent(this,AddGroupPersonActivity::class.java).apply {
                        // Only the group id is passed here, unlike the editor, which also gets
                        // isMast.
                        putExtra(AddGroupPersonActivity.Key.groupId,groupId)
                    })
                }

            }else if(get._id == "-"){
                if (index == 0){
                    startActivity(Intent(this,EditGroupMerberActivity::class.java).apply {
                        putExtra("pageIndex",1)
                        putExtra("groupId",groupId)
                        putExtra("isMast",isMast)
                    })
                }else{
                    startActivity(Intent(this,EditGroupMerberActivity::class.java).apply {
                        putExtra("pageIndex",2)
                        putExtra("groupId",groupId)
                        putExtra("isMast",isMast)
                    })
                }
            }else{

                val account = mGroupManberListAdapter.data[i].account
                // Tiles without an account, such as partly filled entries, do nothing when tapped.
                if(account.isNullOrEmpty()){
                    return@setOnItemClickListener
                }
                val intent = Intent(this, IMUserInfoActivity2::class.java)
                intent.putExtra("account", account);
                startActivity(intent)
            }
        }
    }

    private fun initView() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.white).init()
        acb_group = findViewById(R.id.acb_group)
        etSearch = findViewById(R.id.etSearch)

        rv = findViewById(R.id.rv)

        addView = LayoutInflater.from (this).inflate (R.layout.aaa , null);
        jjjView = LayoutInflater.from (this).inflate (R.layout.bbb , null);

        etSearch.setOnEditorActionListener { textView, actionId, event ->
            var k:String? = null
            try {
                // Any editor action runs the search, not only the search key. If reading the text
                // throws, the load runs with a null keyword.
                k  =  textView.text.toString()

            }catch (e:java.lang.Exception){}
            loadData(k)
            // 3 is EditorInfo.IME_ACTION_SEARCH
            actionId == 3
        }

        etSearch.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clearing the field brings back the unfiltered list. Typing does not query until
                // an editor action fires.
                if (s.isEmpty()) {
                    loadData()
                }
            }

        })
    }
}
