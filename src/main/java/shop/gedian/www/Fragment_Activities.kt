/*
 * Shows a list of activities of a given type fetched over the network, and lets the user pick one
 * to send back to the host activity. init binds the adapter to the RecyclerView and wires row taps
 * to open a detail web page. It then calls loadData with the type argument. loadData's callback
 * replaces the adapter's data with the response list, or with null on any failure. A row's send
 * button asks for confirmation, then returns that activity's title, id and picture with result
 * code 247 and closes the host.
 */
package shop.gedian.www

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kongzue.dialog.v3.MessageDialog
import com.shehuan.niv.NiceImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.v5.base.BaseFragment
import shop.gedian.www.zww.AtyEnty
import shop.gedian.www.zww.BaseRe2
import shop.gedian.www.zww.WebViewPage
import shop.gedian.www.zww.getActivities
import shop.gedian.www.zww.loadImage

class Fragment_Activities : BaseFragment() {

    /**
     * Assigned in init from the root view, so touching it before init throws.
     */
    lateinit var mRecyclerView: RecyclerView

    /**
     * Fills each row, and every view lookup and item field access is null-safe, so a missing view
     * is simply skipped.
     */
    val adapter: BaseQuickAdapter<AtyEnty, BaseViewHolder> = object : BaseQuickAdapter<AtyEnty, BaseViewHolder>(R.layout.item_aty) {
        override fun convert(helper: BaseViewHolder?, item: AtyEnty?) {
            val niceImageView = helper?.getView<NiceImageView>(R.id.mNiceImageView)
            niceImageView?.apply { loadImage(this, item?.pic) }
            val title = helper?.getView<TextView>(R.id.tvTitle)
            title?.text = item?.title
            val start = helper?.getView<TextView>(R.id.tvStartTime);
            start?.text = "开始时间：" + item?.beginDate + " " + item?.beginTime
            val end = helper?.getView<TextView>(R.id.tvEndTime)
            end?.text = "结束时间：" + item?.endDate + " " + item?.endTime
            val join = helper?.getView<TextView>(R.id.tvjoin)
            join?.text = "已有" + item?.joinnum + "人参与"

            val tvSend = helper?.getView<TextView>(R.id.tvSend)
            tvSend?.setOnClickListener {
                //发送
                val dialog = MessageDialog.build(this@Fragment_Activities.activity as AppCompatActivity)
                dialog.setTitle("提示")
                dialog.setMessage("是否发送该活动")
                dialog.setOkButton("发送")
                dialog.setCancelButton("取消")
                dialog.setOkButton { dialog, v ->
                    activity?.let {
                        val intent = Intent()
                        intent.putExtra("name", item?.title)
                        intent.putExtra("id", item?._id)
                        intent.putExtra("pic", item?.pic)
                        // setResult runs before finish so the caller receives code 247 with these
                        // extras.
                        it.setResult(247, intent);
                    }
                    activity?.finish()
                    true
                }
                dialog.show()
            }
        }
    }

    override fun init() {
        mRecyclerView = rootView.findViewById(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this.activity)
        mRecyclerView.adapter = adapter
        // Binding must come before setEmptyView, which needs the adapter's RecyclerView.
        adapter.bindToRecyclerView(mRecyclerView)
        adapter.setEmptyView(R.layout.empty_view)

        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this@Fragment_Activities.activity, WebViewPage::class.java)
            // For example, an item whose _id is a1 opens the activityDetail page with ?id=a1
            // appended to this relative path.
            intent.putExtra("url", "/pages/agent/activityDetail/activityDetail?id=" + adapter.data[position]?._id)
            startActivity(intent)
        }

        // Missing arguments or a missing type key both give type 0.
        loadData(arguments?.getInt("type") ?: 0)
    }

    private fun loadData(type: Int = 0) {
        getActivities(type, object : Callback<BaseRe2> {
            override fun onFailure(call: Call<BaseRe2>, t: Throwable) {
                // A network failure also clears stale rows before the toast appears.
                adapter.setNewData(null)
                ToastUtils.showShort("活动获取失败,网络异常")
            }

            override fun onResponse(call: Call<BaseRe2>, response: Response<BaseRe2>) {
                // Only an HTTP success whose body code is 0 fills the list; anything else clears
                // it, which shows the empty view.
                if (response.isSuccessful && response.body()?.code == 0) {
                    adapter.setNewData(response.body()?.data?.data)
                } else {
                    adapter.setNewData(null)
                }
            }

        })
    }

    override fun setLayoutId(): Int {
        return R.layout.fmt_aty
    }
}
