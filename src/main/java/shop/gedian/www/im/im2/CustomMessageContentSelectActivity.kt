/*
 * Hosts a picker for custom message content. The launching intent's index chooses which kind of
 * list is titled and shown. The group id is passed with that index to a
 * CustomMessageSelectFragment placed in the fm container. onCreate reads the extras first because
 * loadData needs both pageIndex and groupId.
 */
package shop.gedian.www.im.im2

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar

import shop.gedian.www.BaseActivity
import shop.gedian.www.R
import shop.gedian.www.zww.d
import shop.gedian.www.zww.toast

class CustomMessageContentSelectActivity:BaseActivity() {
    lateinit var ivLeft: ImageView
    lateinit var tvTitle: TextView
    var pageIndex=0
    lateinit var groupId:String
    lateinit var keyword:String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cus_msg_selector)
        getDefaultData()
        initView()
        initListener()
        loadData()
    }

    private fun loadData() {
        // Indexes 0 to 3 map to article, self-sold goods, supplied goods and sold goods lists; for
        // example, index 2 titles the page for supplied goods. Any other value shows an error
        // toast and finishes the activity.
        val t1=when(pageIndex){
            0->{
                "文章列表"
            }
            1->{
                "自卖商品列表"
            }
            2->{
                "供货商品列表"
            }
            3->{
                "销货商品列表"
            }
            else -> {
                toast(this,"类型传入有误")
                finish()
                ""
            }
        }
        tvTitle.text=t1
        //加载列表
        supportFragmentManager.beginTransaction()
            .replace(R.id.fm,CustomMessageSelectFragment(pageIndex,groupId)).commit()
        d("获取$t1")
    }

    private fun getDefaultData() {
        // A missing index extra defaults to 0, the article list.
        pageIndex=intent.getIntExtra("index",0)
        groupId=intent.getStringExtra("groupId")
    }

    private fun initListener() {
        ivLeft.setOnClickListener {
            finish()
        }
    }

    private fun initView() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
        ivLeft=findViewById(R.id.ivLeft)
        tvTitle=findViewById(R.id.tvTitle)
    }
}
