/*
 * Shows a list of tutorials, fetched by category, and lets the user pick one to share back to the
 * screen that opened it. Each of five category labels reloads the list with its own text as the
 * query, and the first load uses the left label. Every load goes through getData, whose
 * asynchronous result replaces the adapter's whole list. Tapping a row asks for confirmation;
 * confirming returns that row's title and _id with result code 248 and closes the screen.
 */
package shop.gedian.www.zww

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.BaseActivity
import shop.gedian.www.R

class JiaochengActivity: BaseActivity() {
    lateinit var mRecyclerView: RecyclerView
    /**
     * Created with the activity; each row binds only the item's title into tvContent.
     */
    val adapter= object : BaseQuickAdapter<GDJCDataX, BaseViewHolder>(R.layout.item_jiaocheng){
        override fun convert(helper: BaseViewHolder?, item: GDJCDataX) {
            helper?.setText(R.id.tvContent,item.title)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_jiaocheng)
        ImmersionBar.with(this)
            .statusBarColor(R.color.main_bg_color)
            .fitsSystemWindows(true)
            .autoDarkModeEnable(true)
            .init()
        //按返回键的时候要做的事情
        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        mRecyclerView=findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager= LinearLayoutManager(this)
        mRecyclerView.adapter=adapter
        // emptyView comes from the base class and is shown while the adapter holds no items, for
        // example before the first response arrives.
        adapter.setEmptyView(emptyView)
        adapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {

                // The two setOkButton calls use different overloads: the first sets the button
                // label and the second sets its click handler.
                MessageDialog.build(this@JiaochengActivity)
                    .setTitle("提示")
                    .setMessage("是否分享该教程")
                    .setOkButton("分享")
                    .setCancelButton("取消")
                    .setOkButton(object :OnDialogButtonClickListener{
                        override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {
                            val intent = Intent()
                            // position is captured when the row is tapped, and the item is looked
                            // up in adapter.data only when OK is pressed.
                            intent.putExtra("name", this@JiaochengActivity.adapter.data[position].title)
                            intent.putExtra("id", this@JiaochengActivity.adapter.data[position]._id)
                            // The caller receives code 248 with the "name" and "id" extras, and
                            // finish() then closes this screen.
                            setResult(248, intent)
                            finish()
                            return true
                        }

                    })
                    .show()
            }

        })
        val tvLeft=findViewById<TextView>(R.id.tvLeft)
        tvLeft.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The label's visible text is the category query, so changing a label's text
                // changes what that button loads.
                getData(tvLeft.text.toString())
            }

        })
        val tvCenter=findViewById<TextView>(R.id.tvCenter)
        tvCenter.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                getData(tvCenter.text.toString())
            }

        })
        val tvRight=findViewById<TextView>(R.id.tvRight)
        tvRight.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                getData(tvRight.text.toString())
            }

        })
        val tvBottom=findViewById<TextView>(R.id.tvBottom)
        tvBottom.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                getData(tvBottom.text.toString())
            }

        })
        val tvBottom2=findViewById<TextView>(R.id.tvBottom2)
        tvBottom2.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                getData(tvBottom2.text.toString())
            }

        })
        // Loads the left label's category right away, so the screen does not open empty.
        getData(tvLeft.text.toString())
    }
    fun getData(title:String){
        getjc(title).enqueue(object : Callback<GDJC>{
            override fun onResponse(call: Call<GDJC>, response: Response<GDJC>) {
                // The request must succeed and the body's code must equal 0. A null body fails the
                // code check and goes to the else branch.
                if(response.isSuccessful&&response.body()?.code==0){
                    // setNewData replaces the list rather than appending, so switching category
                    // shows only that category's items.
                    adapter.setNewData(response.body()?.data?.data)
                }else{
                    toast(this@JiaochengActivity,"教程获取失败，"+response.body()?.errorMessage)
                }
            }

            override fun onFailure(call: Call<GDJC>, t: Throwable) {
                // Concatenating the Throwable adds its toString(), meaning the exception class
                // name and message.
                toast(this@JiaochengActivity,"教程获取失败,"+t)
            }

        })
    }
}
