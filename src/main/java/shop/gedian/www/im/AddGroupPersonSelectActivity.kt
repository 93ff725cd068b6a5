/*
 * Lets the user pick people from a shop's user list and add them to a group in one batch request.
 * onCreate reads groupid, type and shopid from the Intent extras named in Key, then builds the
 * views and the list, and then fetches every user in a single page. Tapping a row flips that row's
 * iscehck flag. check() then rebuilds list from the flags and shows the bbt button only while at
 * least one row is picked. Pressing bbt sends groupid plus list to the batch-add endpoint. On code
 * 0 it returns result 1 and closes.
 */
package shop.gedian.www.im

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.shehuan.niv.NiceImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.YHLB
import shop.gedian.www.zww.heads
import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.log
import shop.gedian.www.zww.toast

class AddGroupPersonSelectActivity : AppCompatActivity() {
    lateinit var rv: RecyclerView
    var groupid: String = ""
    var type: Int = -1
    var shopid: String = ""

    /**
     * Each row's checkbox is drawn from the item's iscehck flag, so the data flag, not the view,
     * holds the selection and survives row recycling.
     */
    var adpter: BaseQuickAdapter<YHLB.Data, BaseViewHolder> = object : BaseQuickAdapter<YHLB.Data, BaseViewHolder>(R.layout.item_addgroupperson_select) {
        override fun convert(helper: BaseViewHolder, item: YHLB.Data) {
            val nce = helper.getView<NiceImageView>(R.id.nce)
            loadImage(nce, item.friendpic)
            helper.setText(R.id.tvname, item.friendname)
            helper.getView<CheckBox>(R.id.cb2).isChecked = item.iscehck
        }
    }

    /**
     * Holds the userids of checked rows; check() replaces it on every tap and addGroup() sends it
     * as is.
     */
    var list = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_group_person_select)
        // Order matters: type must be read before initView picks the title, and initView assigns
        // the lateinit rv that initRecyclerView uses.
        initDefaultData()
        initView()
        initRecyclerView()
        loadData()
    }

    private fun initDefaultData() {
        groupid = intent.getStringExtra(Key.keyGroupId)
        type = intent.getIntExtra(Key.keyType, -1)
        shopid = intent.getStringExtra(Key.keyShopId)

        // -1 is the getIntExtra default, so type == -1 means the extra was not passed; all three
        // values are required.
        if (groupid.isEmpty() || shopid.isEmpty() || type == -1) {
            finish()
        }
    }

    private fun loadData() {
        // The server takes a wrapper map in which requestUri names the endpoint and requestData
        // carries the real parameters as a JSON string. Page 1 with size Integer.MAX_VALUE asks
        // for the whole list at once.
        val params = mapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/getShopUserList",
            "requestData" to Gson().toJson(mapOf(
                "page" to "1",
                "size" to Integer.MAX_VALUE,
                "shopid" to shopid,
                "type" to type,
                "groupid" to groupid)
            )
        )
        XzRetrofitClient.zsGetRequestClient().getHYLBList(heads, params)
            .enqueue(object : Callback<YHLB.Bean> {

                override fun onFailure(call: Call<YHLB.Bean>, t: Throwable) {
                    toast(this@AddGroupPersonSelectActivity, "请求失败")
                    // Clearing the data on failure lets the empty view set in initRecyclerView
                    // show instead of stale rows.
                    adpter.setNewData(null)

                }

                override fun onResponse(call: Call<YHLB.Bean>, response: Response<YHLB.Bean>) {
                    if (response.isSuccessful) {
                        val result: YHLB.Bean = response.body()!!
                        adpter.setNewData(result.data)
                        log(result.toString())
                    } else {
                        adpter.setNewData(null)
                        toast(this@AddGroupPersonSelectActivity, "网络异常，请稍后再试")
                    }
                }

            })
    }

    private fun initRecyclerView() {
        rv.layoutManager = LinearLayoutManager(this)
        adpter.bindToRecyclerView(rv)
        adpter.setEmptyView(R.layout.empty_view)
        rv.adapter = adpter
        // Steps run in a fixed order: flip the flag, recompute the selection, then redraw the row
        // so its checkbox matches. For example, with rows A checked and B unchecked, tapping B
        // gives list [A, B] and the button stays visible. Tapping A and then B gives an empty list
        // and hides the button.
        adpter.setOnItemClickListener { adapter, view, position ->
            adpter.data[position].iscehck = !adpter.data[position].iscehck
            check()
            adpter.notifyItemChanged(position)
        }
    }

    /**
     * Rebuilding from scratch instead of adding or removing single ids keeps list free of
     * duplicates and in adapter order.
     */
    fun check() {
        list = ArrayList<String>()
        adpter.data.forEach {
            if (it.iscehck) {
                list.add(it.userid)
            }
        }
        if (list.size == 0) {
            findViewById<Button>(R.id.bbt).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.bbt).visibility = View.VISIBLE
        }

    }

    private fun initView() {
        ImmersionBar.with(this).barColor(R.color.white).autoDarkModeEnable(true).init()
        rv = findViewById(R.id.rv)//初始化view
        // Type 1 and type 2 have their own titles; any other value falls to the last one.
        findViewById<AppCompatTextView>(R.id.tvTitle).text = when (type) {
            1 -> "我的分销商"
            2 -> "我的客户"
            else -> "我的供货商"
        }
        findViewById<Button>(R.id.bbt).setOnClickListener { addGroup() }//点击邀请人入群
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener { finish() }//左上角返回键
    }

    /**
     * 邀请人入群
     */
    private fun addGroup() {
        val params = mapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/batchAddGroupUser",
            "requestData" to Gson().toJson(mapOf(
                "groupid" to groupid,
                "userids" to list)
            )
        )
        XzRetrofitClient.zsGetRequestClient().sendRequest(heads, params)
            .enqueue(object : Callback<BaseRe> {
                override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                    toast(this@AddGroupPersonSelectActivity, "请求失败")
                }

                // An invite counts as done only when the HTTP call succeeds and the body's code is
                // 0; any other code shows the failure toast.
                override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                    if (response.isSuccessful) {
                        val result = response.body()!!
                        if (result.code == 0) {
                            ToastUtils.showLong("邀请成功")
                            // Result code 1 tells the launching screen that members were added.
                            setResult(1)
                            finish()
                        } else {
                            toast(this@AddGroupPersonSelectActivity, "邀请失败")
                        }

                    } else {
                        toast(this@AddGroupPersonSelectActivity, "网络异常，请稍后再试")

                    }
                }

            })
    }

    /**
     * Extra names a caller must put in the Intent that starts this screen.
     */
    object Key {
        val keyGroupId = "Key_GroupId"
        val keyType = "Key_type"
        val keyShopId = "Key_shopId"
    }
}
