/*
 * Shows a video list fetched by getMyVideoList and lets the user pick one video to share. onCreate
 * wires the back button and the RecyclerView to the adapter field, then calls getdata, which fills
 * that adapter when the request succeeds. Tapping a row opens a confirmation dialog. Confirming it
 * returns the video's title, pic and id to the caller with result code 254, then closes the
 * activity.
 */
package shop.gedian.www.zww

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.MessageDialog
import com.shehuan.niv.NiceImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.BaseActivity
import shop.gedian.www.R

class MyVideoListActivity : BaseActivity() {
    lateinit var account: String
    lateinit var etSearch: EditText
    lateinit var mRecyclerView: RecyclerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.myvideolist)
        ImmersionBar.with(this).statusBarColor(R.color.main_bg_color).autoDarkModeEnable(true).init()
        // The caller must supply an "account" extra, because the value goes into a non-null String
        // and a missing extra fails here.
        account = intent.getStringExtra("account")
        findViewById<TextView>(R.id.ivLeft).setOnClickListener { finish() }
        etSearch = findViewById(R.id.etSearch)
        mRecyclerView = findViewById(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter property is initialised when the object is constructed, so it already exists
        // when onCreate attaches it.
        mRecyclerView.adapter = adapter
        adapter.emptyView = emptyView
        // The lambda's adapter parameter shadows the field, and position indexes that adapter's
        // current data list.
        adapter.setOnItemClickListener { adapter, view, position ->
            MessageDialog.build(this)
                    .setTitle("提示")
                    .setMessage("是否分享该视频")
                    .setOkButton("分享")
                    .setCancelButton("取消")
                    .setOkButton { baseDialog, v ->
                        (adapter.data[position] as MyVBeanDataX).also {
                            // Hand the chosen video back to the caller
                            Intent().apply {
                                putExtra("title", it.title)
                                putExtra("pic", it.pic)
                                putExtra("id", it._id)
                            }.also {
                                // The caller reads the three extras under result code 254.
                                setResult(254, it)
                            }
                            // The dialog is dismissed before finish so it does not outlive the
                            // activity.
                            baseDialog.doDismiss()
                            finish()
                        }
                        true
                    }.show()
        }
        getdata()
    }

    fun getdata() {
        getMyVideoList().enqueue(object : Callback<MyVBean> {
            override fun onResponse(call: Call<MyVBean>, response: Response<MyVBean>) {
                // Success needs both an HTTP success and a body code of 0. Any other outcome shows
                // a toast but keeps the screen open, while onFailure also closes it.
                if (response.isSuccessful && response.body()?.code == 0) {
                    adapter.setNewData(response.body()?.data?.data)
                } else toast("视频列表获取失败")
            }
            override fun onFailure(call: Call<MyVBean>, t: Throwable) {
                toast("视频列表获取失败,$t")
                finish()
            }
        })
    }
    val adapter = object : BaseQuickAdapter<MyVBeanDataX,BaseViewHolder>(R.layout.item_video_list) {
        override fun convert(helper: BaseViewHolder?, item: MyVBeanDataX?) {
            helper?.getView<NiceImageView>(R.id.ninceloca)?.apply {
                loadImage(this, item?.qiniupic)
            }
            // If goodsdata or price is null, the string template renders "¥null".
            helper?.setText(R.id.tv1, item?.video)?.setText(R.id.tv2, item?.title)?.setText(R.id.tv3,"¥${item?.goodsdata?.price}")
        }
    }
}
