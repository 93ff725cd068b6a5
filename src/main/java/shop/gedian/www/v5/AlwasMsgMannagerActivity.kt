/*
 * Shows the user's saved common phrases in a list, with opening, adding, deleting and a one-time
 * guide. The list is reloaded from the server on every resume, so edits made in AlwasMsgActivity
 * show up on return. A tap opens that screen with the phrase passed as "content"; the add button
 * opens it with no extra. A long press confirms in a dialog and then deletes the phrase on the
 * server. On success, the phrase is removed locally, and the title count and add button are
 * updated without a reload.
 */
package shop.gedian.www.v5

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.binioter.guideview.GuideBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.BaseActivity
import shop.gedian.www.R
import shop.gedian.www.utils.SharedPreferencesUtil
import shop.gedian.www.zww.AlwasBean
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.delCommonlyTips
import shop.gedian.www.zww.getCommonlyTips
import shop.gedian.www.zww.toast

/**
 * 常用语管理
 * */
class AlwasMsgMannagerActivity : BaseActivity() {
    lateinit var tvAdd: TextView
    lateinit var mRecyclerView: RecyclerView
    /**
     * The listeners refer to the activity through this@AlwasMsgMannagerActivity. That is only safe
     * because they run after the activity is created, not while this field is being initialised.
     */
    private val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.msg_alwas2) {
        override fun convert(helper: BaseViewHolder?, item: String?) {
            helper?.setText(R.id.tvvvvvv,item)
        }

    }.apply {
        setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(this@AlwasMsgMannagerActivity,AlwasMsgActivity::class.java).apply {
                // The phrase text is passed as "content" to the edit screen. The add button starts
                // the same screen without this extra.
                putExtra("content",adapter.data[position] as String)
            })
        }
        // Long press asks for confirmation before deleting the phrase
        setOnItemLongClickListener { adapter, view, position ->
            MessageDialog.build(this@AlwasMsgMannagerActivity).apply {
                setAlign(BaseDialog.ALIGN.DEFAULT)
                setTitle("提示")
                setMessage("是否删除该常用语")
                setOkButton("删除")
                setCancelButton("取消")
                show()
                // The OK handler is attached after show(). It returns true and also calls
                // doDismiss() itself to close the dialog.
                setOkButton { baseDialog, v ->
                    del(adapter.data[position] as String,position)
                    baseDialog.doDismiss()
                    true
                }
            }
            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            true
        }
    }

    fun getAdapter(): BaseQuickAdapter<String, BaseViewHolder> {
        return adapter
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_alwasmsg_mananage)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white_color)    //状态栏颜色，不写默认透明色
            .autoDarkModeEnable(true)
            .init()
        tvAdd = findViewById<TextView>(R.id.tvAdd)
        mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)

        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter
        // RelativeLayout(this) is only used as the parent for inflation. It lets the empty view's
        // layout params resolve; the view is not attached to it.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_view, RelativeLayout(this)))

        tvAdd.setOnClickListener {
            startActivity(Intent(this@AlwasMsgMannagerActivity,AlwasMsgActivity::class.java))
        }
        // The guide appears while the stored flag is missing or true. onShown sets it to false, so
        // the guide shows once per install.
        if (SharedPreferencesUtil.getBoolean(this, "showGuide", true)){
            var builder = GuideBuilder()
            builder.setTargetView(findViewById(R.id.viewew))
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10)
            builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {
                    SharedPreferencesUtil.putBoolean(this@AlwasMsgMannagerActivity, "showGuide", false)

                }

                override fun onDismiss() {

                }
            })
            builder.addComponent(AlwasGuideView())
            var guide = builder.createGuide()
            guide.show(this)
        }
    }

    /**
     * Reloading here, rather than only in onCreate, refreshes the list after returning from the
     * add or edit screen.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * This only counts as a success when the HTTP call succeeded and the body's code is 0. A null
     * body also falls into the toast branch.
     */
    fun getData(){
        getCommonlyTips().enqueue(object : Callback<AlwasBean> {
            override fun onResponse(call: Call<AlwasBean>, response: Response<AlwasBean>) {
                if (response.isSuccessful&& response.body()?.code==0){
                    val data = response.body()?.data
                    if (data!=null){
                        // The title shows the count against 15. For example, 15 phrases hide the
                        // add button, and 14 show it.
                        findViewById<TextView>(R.id.tvTitle).text = "管理常用语"+data!!.size+"/15"
                        tvAdd.visibility = if (data!!.size==15) View.GONE else View.VISIBLE
                        // The list is shown in reverse server order, so the last server entry
                        // comes first.
                        adapter.setNewData(response.body()?.data?.reversed())
                    }else{
                        // With a successful response but null data, the list is left unchanged and
                        // adding is blocked.
                        tvAdd.visibility = View.GONE
                    }
                }else{
                    this@AlwasMsgMannagerActivity.toast("常用语获取异常,网络异常")
                }
            }

            override fun onFailure(call: Call<AlwasBean>, t: Throwable) {
                this@AlwasMsgMannagerActivity.toast("常用语获取异常,${t}")
            }

        })
    }

    /**
     * position is not used for removal. The phrase is found again by its text, and indexOf takes
     * the first of any duplicate phrases.
     */
    fun del(content: String, position: Int) {
        delCommonlyTips(content).enqueue(object : Callback<BaseRe>{
            override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                if (response.isSuccessful&&response.body()?.code==0){
                    // If the phrase is no longer in the list, for example after a reload,
                    // removal throws; a full reload then resyncs the list.
                    try {
                        adapter.remove(adapter.data.indexOf(content))
                        findViewById<TextView>(R.id.tvTitle).text = "管理常用语"+adapter.data.size+"/15"
                        // A successful delete always leaves fewer than 15 phrases, so adding is
                        // allowed again.
                        tvAdd.visibility = View.VISIBLE
                    }catch (e: Exception){
                        getData()
                    }
                }else{
                    this@AlwasMsgMannagerActivity.toast("网络异常")
                }
            }

            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                this@AlwasMsgMannagerActivity.toast("常用语获取异常,${t}")
            }

        })
    }
}
