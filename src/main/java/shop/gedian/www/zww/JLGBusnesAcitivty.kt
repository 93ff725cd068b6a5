/*
 * Loads the solitaire-buy list for the shop id passed in the "shopId" intent extra and lets the
 * user bind one entry. onCreate sets up the bars, the list and the back button first, and only
 * then calls getfls. getfls wraps the request as a map holding the endpoint path and the
 * JSON-encoded shop id, sends it with the shared heads, and fills the adapter on success. Tapping
 * a row returns its goods id and name joined by a comma, then closes the screen.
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
import com.shehuan.niv.NiceImageView

import retrofit2.Call
import retrofit2.Response

import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient

class JLGBusnesAcitivty : AppCompatActivity() {

    lateinit var rv:RecyclerView
    val adapter=object :BaseQuickAdapter<YSJSP.DataX, BaseViewHolder>(R.layout.item_hotsay2){
        override fun convert(helper: BaseViewHolder?, item: YSJSP.DataX?) {
            helper?.getView<NiceImageView>(R.id.nice)?.let {
                loadImage(it,item?.goodsdata?.pic)
            }
            helper?.setText(R.id.name,item?.goodsdata?.name)
        }
    }.apply {
        // Result code 0 has the same value as Activity.RESULT_CANCELED, which a back press also
        // produces. The caller has to check for the "data" extra to tell a real pick apart.
        onItemClickListener=object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                                     view: View?, i: Int) {
                val x = adapter!!.data[i] as YSJSP.DataX
                setResult(0, Intent().apply {
                    // For example, an _id of a1 and a name of Tea give "a1,Tea". A name that
                    // contains a comma makes splitting on the first comma the only reliable way to
                    // recover the id.
                    putExtra("data", "${x.goodsdata._id},${x.goodsdata.name}")
                })
                finish()
            }

        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_fd)
        initView()
        // The "shopId" extra must be present, because getfls takes a non-null String.
        getfls(intent.getStringExtra("shopId"))

    }
    private fun initView(){
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .barColor(R.color.white_color)
            .autoDarkModeEnable(true)
            .init()
        rv=findViewById(R.id.rv)
        rv.layoutManager=LinearLayoutManager(this)
        rv.adapter=adapter
        findViewById<TextView>(R.id.tvTitle).text="绑定接龙购"
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }
    }

    fun getfls(shopId:String){
        // Encoded with Gson, the map becomes {"shopId":"<id>"}, and that JSON text is nested as a
        // string under requestData.
        val data = mapOf("shopId" to shopId)
        val params = mapOf(
            "requestSystem" to "",
            "requestUri" to "/shopapi/getShopSolitaireList",
            "requestData" to Gson().toJson(data)
        )
        val call=
            XzRetrofitClient.zsGetRequestClient().hqjlglb(heads,params)
        d("获取接龙购上送请求头：${heads},参数：$params")
        call.enqueue(object :retrofit2.Callback<YSJSP.A>{
            override fun onFailure(call: Call<YSJSP.A>, t: Throwable) {
                toast(this@JLGBusnesAcitivty,"获取接龙购请求失败")
            }

            override fun onResponse(call: Call<YSJSP.A>, response: Response<YSJSP.A>) {
                d("获取接龙购成功${response.body()}")
                if (response.isSuccessful){
                    // A successful response is assumed to carry a body, and its list replaces the
                    // current rows.
                    adapter.setNewData(response.body()!!.data.data)
                }else{
                    toast(this@JLGBusnesAcitivty,"获取接龙购请求失败")
                }
            }

        })
    }
}
