/*
 * Shows a list of goods fetched from the server and returns the one the user taps to the calling
 * activity. onCreate sets up the bar, title and list, then sends one request whose callback fills
 * the shared adapter. Tapping a row packs that item's id and name into an Intent extra, sets it as
 * the result and closes the screen. The adapter and its click listener exist from construction, so
 * taps only do something once rows have arrived.
 */
package shop.gedian.www.zww

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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

class ShopBusnesAcitivty : AppCompatActivity() {
    /**
     * Each row binds only the item's name; the id is read later, in the click listener.
     */
    val adapter = object : BaseQuickAdapter<JLG.DataX,BaseViewHolder>(R.layout.item_hotsay) {
        override fun convert(helper: BaseViewHolder?, item: JLG.DataX?) {
            helper?.setText(R.id.ttt,item?.name)
        }

    }

    /**
     * Registered at construction, so the listener is already in place when initView attaches the
     * adapter to the RecyclerView.
     */
    init {
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                val intent = Intent()
                val datas = baseAdapter!!.data[position] as JLG.DataX
                // Id and name are joined into one string with a comma, e.g. id 7 and name Tea give
                // "7,Tea", so the receiver has to split it back apart.
                intent.putExtra("data", "${datas?.id},${datas?.name}")
                setResult(0, intent)
                finish()
            }
        })
    }
    /**
     * Assigned in initView; reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rv: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.aty_fd)

        // initView has to run first so the adapter is attached before the request can deliver any
        // data.
        initView()
        getfls()
    }

    private fun initView() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .barColor(R.color.white_color)
                .autoDarkModeEnable(true)
                .init();
        rv = findViewById(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        findViewById<TextView>(R.id.tvTitle).text = "绑定商品"
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener { finish() }


    }

    fun getfls() {

        // The wrapper names the target path in requestUri and carries the real parameters as a
        // nested JSON string in requestData.
        val requestBody = mapOf(
                Pair("requestSystem", ""),
                Pair("requestUri", "/shopapi/getShopGoodsList"),
                Pair("requestData",
                        Gson().toJson(
                                mapOf(
                                        Pair("", "")
                                )
                        )
                )
        )
        XzRetrofitClient.zsGetRequestClient().getAlredyShops(
                getHeads(),
                requestBody
        ).enqueue(
                object : Callback<JLG.A> {
                    override fun onFailure(call: Call<JLG.A>, t: Throwable) {
                        toast(this@ShopBusnesAcitivty, "获取上架的商品列表失败")
                    }
                    override fun onResponse(call: Call<JLG.A>, response: Response<JLG.A>) {

                        // Logs before the success check, so error replies are logged as well.
                        d("获取上架的商品列表成功" + response.body())
                        if (response.isSuccessful) {
                            val body = response.body()!!
                            try {
                                // Replaces the whole list with the nested data; any exception here
                                // is caught and leaves the current list unchanged.
                                adapter.setNewData(body.data.data)
                            }catch (e:Exception){

                            }
                        } else {
                            toast(this@ShopBusnesAcitivty, "获取上架的商品列表请求失败")
                        }
                    }
                }
        )
    }
}
