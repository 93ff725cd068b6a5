/*
 * Lets the user pick how long to mute the user named by the "uid" extra, then sends that choice to
 * the server. The adapter draws five duration rows. A row click leaves only that row checked. The
 * fifth row shows a text field whose watcher writes the typed minutes, in seconds, into the shared
 * `time` field. On send, the index of the checked row picks a fixed number of seconds or `time`.
 * Zero is rejected; otherwise a wait dialog stays up until the enqueued request calls back.
 */
package shop.gedian.www

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.WaitDialog

import kotlinx.android.synthetic.main.ban_dialog.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.getHeads
import shop.gedian.www.zww.toast

class BanUserActivity : BaseActivity() {
    /**
     * Sent as the only entry of the "ids" list in the request data.
     */
    var uid: String = ""
    var ban: Boolean = false
    var possion = 0
    /**
     * Custom duration in seconds, written by the text watchers and read by the send handler only
     * when row 4 is checked.
     */
    var time: Long = 0L
    val adapter = object : BaseQuickAdapter<BanBean, BaseViewHolder>(R.layout.item_ban) {
        override fun convert(helper: BaseViewHolder, item: BanBean) {
            helper.setText(R.id.banText, item.title)
            val checkBox = helper.getView<CheckBox>(R.id.cb1)
            var et = helper.getView<EditText>(R.id.et)
            val ll = helper.getView<LinearLayout>(R.id.ll)
            (et.tag as? TextWatcher)?.let { et.removeTextChangedListener(it) }
            val watcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // custom duration is entered in minutes, stored in seconds
                    time = (s?.toString()?.toLongOrNull() ?: 0L) * 60
                }

            }
            et.addTextChangedListener(watcher)
            et.tag = watcher
            // position 4 is the custom duration row, which shows its input field instead of a checkbox
            if (helper.adapterPosition != 4) {
                checkBox.isChecked = item.isCheck
                ll.visibility = View.GONE
                checkBox.visibility = View.VISIBLE
            } else {
                checkBox.visibility = View.GONE
                // The input row is visible only while the custom row is the checked one.
                if (item.isCheck) {
                    ll.visibility = View.VISIBLE
                } else {
                    ll.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ban_dialog)
        uid = intent.getStringExtra("uid")
        ban = intent.getBooleanExtra("uid", false)
        possion = intent.getIntExtra("possion", 0)
        ImmersionBar.with(this)
                .statusBarColor(R.color.white_color)
                .autoDarkModeEnable(true)
                .fitsSystemWindows(true)
                .init()
        // Clearing every flag and then setting one keeps a single choice; notifyDataSetChanged
        // rebinds all rows so the checkboxes and input visibility match the data.
        adapter.setOnItemClickListener { _, _, i ->
            adapter.data.forEachIndexed { index, _ ->
                adapter.data[index].isCheck = false
            }
            adapter.data[i].isCheck = true
            adapter.notifyDataSetChanged()
        }
        rvBan.layoutManager = LinearLayoutManager(this)
        rvBan.adapter = adapter
        // Row order must match the indices in the send handler's `when`; the first row starts
        // checked, so sending without a click gives 600 seconds.
        adapter.setNewData(
                arrayListOf(
                        BanBean("10分钟", true),
                        BanBean("1小时", false),
                        BanBean("12小时", false),
                        BanBean("1天", false),
                        BanBean("自定义", false)
                )
        )
        send_btn.setOnClickListener {
            // Stays 0 if no row is checked.
            var timeS = 0L
            adapter.data.forEachIndexed { index, baseBean ->
                if (baseBean.isCheck) {
                    when (index) {
                        0 -> timeS = 10 * 60L
                        1 -> timeS = 1 * 60 * 60L
                        2 -> timeS = 12 * 60 * 60L
                        // 24 * 60 * 60 = 86400 seconds.
                        3 -> timeS = 24 * 60 * 60L
                        // Uses the last typed value; if nothing was typed, this is 0.
                        4 -> timeS = time
                    }
                }
            }
            if (timeS == 0L) {
                toast(this, "禁言时长填写错误")
            } else {
                // Not cancelable; both callbacks dismiss it.
                val dialog = WaitDialog.build(this)
                        .setCancelable(false)
                        .setMessage("请稍后...")
                dialog.show()
                // requestData is itself a JSON string, e.g.
                // {"ids":[uid],"shutup":1,"shutuptime":600}, nested inside the outer request map.
                XzRetrofitClient.zsGetRequestClient()
                        .sendRequest(getHeads(), mapOf("requestSystem" to "", "requestUri" to "/tximapi/forbidUser", "requestData" to Gson().toJson(mapOf("ids" to arrayListOf(uid), "shutup" to 1, "shutuptime" to timeS))))
                        .enqueue(object : Callback<BaseRe> {
                            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                                dialog.doDismiss()
                                toast(this@BanUserActivity, "请求失败")
                            }

                            override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                                dialog.doDismiss()
                                // An HTTP success still needs code 0 in the body before the mute
                                // counts as done.
                                if (response.isSuccessful) {
                                    val result = response.body()!!
                                    if (result.code == 0) {
                                        toast(this@BanUserActivity, "禁言成功")
                                        // The screen closes only on success; every failure path
                                        // leaves it open so the user can try again.
                                        finish()
                                    } else {
                                        // Falls back to a fixed message when the server sends no
                                        // errorMessage.
                                        toast(this@BanUserActivity, result.errorMessage ?: "操作失败")
                                    }
                                } else {
                                    toast(this@BanUserActivity, "网络异常，请稍后再试")
                                }
                            }
                        })
            }
        }
    }
}
