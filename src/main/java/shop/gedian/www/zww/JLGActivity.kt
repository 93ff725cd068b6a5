/*
 * Shows a list of solitaire-buy entries fetched through getJLG and lets the user pick one to hand
 * back to the calling screen. Two state values drive every reload: the type field and the current
 * text of the search box, which getData reads each time it runs. The left tab, the right tab, the
 * keyboard search action and the end of onCreate all call getData, and each call replaces the
 * whole list. Tapping a row opens a confirm dialog, and choosing OK returns that row's goods
 * picture, name and short id with result code 251, then closes the screen.
 */
package shop.gedian.www.zww

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.shehuan.niv.NiceImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.BaseActivity
import shop.gedian.www.R

class JLGActivity : BaseActivity() {

    /**
     * Filter passed to getJLG. It becomes null when the left tab is tapped and "2" when the right
     * tab is tapped, and it stays set for later search-triggered reloads.
     */
    var type: String? = null

    lateinit var tvLeft:TextView
    lateinit var tvRight:TextView
    lateinit var etSearch:EditText
    var keyWords: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jlgaty)
        ImmersionBar.with(this)
            .statusBarColor(R.color.main_bg_color)
            .fitsSystemWindows(true)
            .autoDarkModeEnable(true)
            .init()
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        mRecyclerView = findViewById(R.id.mRecyclerView)
        mRecyclerView.setLayoutManager(LinearLayoutManager(this))
        mRecyclerView.adapter = adapter
        adapter.emptyView = emptyView
        adapter.onItemClickListener=object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                                     view: View?, i: Int) {
                var dialog=
                    MessageDialog
                        .build(this@JLGActivity)
                dialog.setTitle("提示")
                dialog.setMessage("是否分享该接龙购")
                dialog.setOkButton("分享")
                dialog.setCancelButton("取消")
                dialog
                    .setOkButton(object :OnDialogButtonClickListener {
                        override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {
                            // Hand the chosen item back to the caller
                            setResult(251, Intent().apply {
                                putExtra("pic", this@JLGActivity.adapter.data[i].goodsdata.pic)
                                putExtra("name", this@JLGActivity.adapter.data[i].goodsdata.name)
                                // shortid is sent through toString(), so the caller reads this
                                // extra as a String whatever its declared type.
                                putExtra("id", this@JLGActivity.adapter.data[i].goodsdata.shortid.toString())
                            })
                            finish()
                            return true
                        }

                    })
                    .show()
            }

        }
        tvRight= findViewById(R.id.tvRight)
        tvLeft= findViewById(R.id.tvLeft)
        etSearch= findViewById(R.id.etSearch)

        // Both tabs keep the current search text. They only change type before reloading.
        tvLeft.setOnClickListener {
            type=null
            getData()
        }
        tvRight.setOnClickListener {
            type="2"
            getData()
        }
        etSearch.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                // Only the IME search action is consumed. Returning false for any other action
                // leaves it to the default editor handling.
                if (p1== EditorInfo.IME_ACTION_SEARCH){
                    getData()
                    return true
                }
                return false
            }

        })
        // The first load must come after etSearch is assigned, because getData reads the lateinit
        // field and would throw before then.
        getData()
    }

    lateinit var mRecyclerView:RecyclerView

    val adapter=object: BaseQuickAdapter<JLGGG.DataX, BaseViewHolder>(R.layout.item_jlg){
        override fun convert(helper: BaseViewHolder?, item: JLGGG.DataX?) {
            helper?.getView<NiceImageView>(R.id.nicev)?.let {
                loadImage(it,item?.goodsdata?.pic)
            }
            helper?.setText(R.id.tvContent,item?.goodsdata?.name)
            // A null or empty setup list shows "0客户". Otherwise the list size is shown, so three
            // entries give "3客户".
            helper?.setText(R.id.kh,if (item?.setup.isNullOrEmpty()) "0客户" else "${item?.setup?.size}客户")
            helper?.setText(R.id.salecount,"${item?.salecount}份")
        }
    }

    /**
     * Runs the request asynchronously and refills the list from the callback. A successful reply
     * replaces all rows through setNewData instead of appending them.
     */
    fun getData(){
        getJLG(type, etSearch.text.toString()).enqueue(object :Callback<JLGGG.JLGG>{
            override fun onResponse(call: Call<JLGGG.JLGG>, response: Response<JLGGG.JLGG>) {
                if (response.isSuccessful ){
                    // An HTTP success alone is not enough. The body's code must also be 0, and any
                    // other code shows a toast with the server's errorMessage.
                    if (response.body()?.code==0){
                        adapter.setNewData(response.body()?.data?.data)
                    }else{
                        toast(this@JLGActivity, "接龙购获取失败,${response.body()?.errorMessage}")
                    }
                }else{
                    toast(this@JLGActivity, "接龙购获取失败,${response.body()?.errorMessage}")
                }
            }

            // Network and parsing failures end up here, and the throwable's string form is shown
            // in the toast.
            override fun onFailure(call: Call<JLGGG.JLGG>, t: Throwable) {
                toast(this@JLGActivity, "接龙购获取失败,$t")
            }

        })
    }
}
