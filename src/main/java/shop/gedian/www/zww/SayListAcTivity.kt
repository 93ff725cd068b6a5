/*
 * Shows a vertical list of recommended topic tags and returns the tapped one to whoever started
 * this screen. onCreate sets the layout, binds the views and the shared adapter in initView, sets
 * the title, then starts an asynchronous Retrofit request for the tags. A successful response
 * fills the adapter's list. A failure or an unsuccessful response only logs and shows a toast, so
 * the list stays empty. Tapping a row puts its text in the "tag" extra, sets the result and closes
 * the activity, while the back icon closes it without setting any result.
 */
package shop.gedian.www.zww

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.utils.LogUtils

class SayListAcTivity : AppCompatActivity() {
    lateinit var tvTitle: TextView
    lateinit var rv: RecyclerView

    /**
     * The adapter is built with the activity instance, so its click listener can call setResult
     * and finish on this activity. Each row shows its string in the ttt view, and a null item
     * appears as the text "null".
     */
    val adapter: BaseQuickAdapter<String, BaseViewHolder> = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_hotsay) {
        override fun convert(helper: BaseViewHolder?, item: String?) {
            helper?.setText(R.id.ttt, item.toString())
        }
    }.apply {
        this.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val intent = Intent()
                intent.putExtra("tag", adapter.data[i].toString())
                // Result code 0 equals Activity.RESULT_CANCELED, so the chosen text reaches the
                // caller only through the "tag" extra.
                setResult(0, intent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_saylist)

        // This must run before the title is set, because tvTitle is lateinit and reading it
        // unassigned throws.
        initView()

        tvTitle.text = "话题"
        getHotSay()

    }

    private fun initView() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .barColor(R.color.white_color)
                .autoDarkModeEnable(true)
                .init()

        tvTitle = findViewById(R.id.tvTitle)
        rv = findViewById(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter

        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }
    }

    /**
     * 获取热门话题
     */
    fun getHotSay() {
        // The request asks for page 1 with size Int.MAX_VALUE, so the whole tag list is requested
        // at once. The inner map is JSON-encoded into a single string field.
        val rbData = mapOf("requestSystem" to "", "requestUri" to "/videoapi/getRecommendTags", "requestData" to Gson().toJson(mapOf("page" to "1", "size" to Int.MAX_VALUE)))
        XzRetrofitClient.zsGetRequestClient().getHotSay(
                heads,
                rbData
        ).enqueue(object : Callback<HotTag.Bean> {
            override fun onFailure(call: Call<HotTag.Bean>, t: Throwable) {
                toast(this@SayListAcTivity, "获取推荐话题列表失败")
                LogUtils.e("获取推荐话题列表获取失败")
            }

            override fun onResponse(
                    call: Call<HotTag.Bean>,
                    response: Response<HotTag.Bean>
            ) {
                if (response.isSuccessful) {
                    log("推荐话题列表获取成功")
                    val bean = response.body()!!
                    log(bean.toString())
                    // Replaces any rows already shown with the returned tag list.
                    adapter.setNewData(bean.data)
                } else {
                    LogUtils.e("获取推荐话题列表失败，网络异常，请稍后再试")
                    toast(this@SayListAcTivity, "网络异常，请稍后再试")
                }
            }

        })
    }

}
