/*
 * Shows the list of shops loaded from the server and lets the user choose where to add members to
 * the group whose id comes in the launching intent. onCreate reads that id, builds the view, wires
 * the clicks and then loads the list. Each row's three buttons and the three fixed header rows
 * open other screens with the group id attached. When any of those screens returns result code 1,
 * this one closes as well.
 */
package shop.gedian.www.im

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.zww.DP
import shop.gedian.www.zww.getHeads
import shop.gedian.www.zww.log
import shop.gedian.www.zww.toast
import shop.gedian.www.zww.TXLActivity

class AddGroupPersonActivity : AppCompatActivity() {
    lateinit var rv: RecyclerView
    var groupid = ""
    /**
     * Created when the activity is constructed, so click wiring and loading can use it before and
     * after it is attached to rv.
     */
    var adpter: BaseQuickAdapter<DP.My, BaseViewHolder> = AddGroupPersonAdapter(R.layout.item_addgroupperson)

    /**
     * Extra name under which the launching intent must supply the group id; an empty value closes
     * the screen at once.
     */
    object Key {
        val groupId = "Key_GroupId"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_group_person)
        groupid = intent.getStringExtra(Key.groupId)
        // Every follow-up screen needs the group id, so the screen exits before building anything
        // when it is empty.
        if (groupid.isEmpty()) {
            finish();return
        }
        // initView must run first because it assigns the lateinit rv that initRecyclerView uses.
        initView()
        initRecyclerView()
        initLustener()
        loadData()
    }

    private fun initLustener() {
        // Fires only for fxs, ghs and kh, because AddGroupPersonAdapter registers those views on
        // every row; i is the row's position in adpter.data.
        adpter.setOnItemChildClickListener { adapter, view, i ->
            var item = adpter.data[i]
            // All three branches open the same selection screen with this group and the row's
            // shopid; only keyType differs: 1 for fxs, 3 for ghs, 2 for kh.
            when (view.id) {
                R.id.fxs -> {
                    val intent = Intent(this, AddGroupPersonSelectActivity::class.java)
                    intent.putExtra(AddGroupPersonSelectActivity.Key.keyGroupId, groupid)

                    intent.putExtra(AddGroupPersonSelectActivity.Key.keyShopId, item.shopid)
                    intent.putExtra(AddGroupPersonSelectActivity.Key.keyType, 1);
                    startActivityForResult(intent, 0)
                }
                R.id.ghs -> {
                    val intent = Intent(this, AddGroupPersonSelectActivity::class.java)
                    intent.putExtra(AddGroupPersonSelectActivity.Key.keyGroupId, groupid)
                    intent.putExtra(AddGroupPersonSelectActivity.Key.keyShopId, item.shopid)
                    intent.putExtra(AddGroupPersonSelectActivity.Key.keyType, 3);
                    startActivityForResult(intent, 0)
                }
                R.id.kh -> {
                    val intent = Intent(this, AddGroupPersonSelectActivity::class.java)
                    intent.putExtra(AddGroupPersonSelectActivity.Key.keyGroupId, groupid)

                    intent.putExtra(AddGroupPersonSelectActivity.Key.keyShopId, item.shopid)
                    intent.putExtra(AddGroupPersonSelectActivity.Key.keyType, 2);
                    startActivityForResult(intent, 0)
                }
            }
        }
        // 从通讯录添加
        findViewById<RelativeLayout>(R.id.rl_1).setOnClickListener {
            // The header rows use no row data; each passes the group id under the plain "groupid"
            // key, plus a fixed index and do-type, with its own request code (5, 3, 4).
            val intent = Intent(this, TXLActivity::class.java)
            intent.putExtra(MyZtOrJDActivity.Key.KEY_DO_TYPE, 1)
            intent.putExtra("index", 1)
            intent.putExtra("groupid", groupid)
            startActivityForResult(intent, 5)
        }
        findViewById<RelativeLayout>(R.id.rl_2).setOnClickListener {
            val intent = Intent(this, MyZtOrJDActivity::class.java)
            intent.putExtra(MyZtOrJDActivity.Key.KEY_DO_TYPE, 1)
            intent.putExtra("index", 3)
            intent.putExtra("groupid", groupid)
            startActivityForResult(intent, 3)
        }
        findViewById<RelativeLayout>(R.id.rl_3).setOnClickListener {
            val intent = Intent(this, MyZtOrJDActivity::class.java)
            intent.putExtra(MyZtOrJDActivity.Key.KEY_DO_TYPE, 3)
            intent.putExtra("index", 3)
            intent.putExtra("groupid", groupid)
            startActivityForResult(intent, 4)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so result code 1 from any launched screen closes this
        // one; other codes leave it open.
        if (resultCode == 1) finish()
    }

    private fun initRecyclerView() {
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adpter
    }

    private fun initView() {
        ImmersionBar.with(this)
            .barColor(R.color.white)
            .autoDarkModeEnable(true)
            .init()
        rv = findViewById(R.id.rv)
        findViewById<AppCompatTextView>(R.id.tvTitle).text = "用户列表"
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }

    }

    private fun loadData() {
        // Asks for page 1 with size Int.MAX_VALUE, so the whole list arrives in a single page and
        // no paging is done.
        var map = mapOf(
            "requestSystem" to "",
            "requestUri" to "/shopapi/getManagerShop",
            "requestData" to Gson().toJson(
                mapOf(
                    "page" to "1",
                    "size" to Int.MAX_VALUE
                )
            )
        )
        XzRetrofitClient.zsGetRequestClient().getDpList(getHeads(), map)
            .enqueue(object : Callback<DP.Bean> {
                override fun onFailure(
                    call: Call<DP.Bean>,
                    t: Throwable
                ) {
                    // On a failed call the user gets a toast and the screen closes instead of
                    // showing an empty list.
                    toast(
                        this@AddGroupPersonActivity,
                        "请求失败"
                    );finish()
                }

                override fun onResponse(
                    call: Call<DP.Bean>,
                    response: Response<DP.Bean>
                ) {
                    if (response.isSuccessful) {
                        // The !! throws if a successful response has no body.
                        val result = response.body()!!
                        // Rows are appended, my first and then manage when it is not null, so
                        // owned entries come before managed ones.
                        adpter.addData(result.data.my)
                        var ar = result.data.manage
                        if (ar != null) adpter.addData(ar)
                        log(result.toString())
                    } else {
                        toast(
                            this@AddGroupPersonActivity,
                            "网络异常，请稍后再试"
                        );finish()
                    }
                }
            })
    }

}
