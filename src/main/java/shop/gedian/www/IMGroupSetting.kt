/*
 * Lets the user choose which of eight group actions are allowed in an IM group chat and saves that
 * choice to the server. The launching intent supplies the group id and a comma-separated list of
 * banned action keys. initData turns that list into switch states, and the save button turns the
 * switch states back into a list, which is sent through setBanGroupActions. On a success code the
 * screen returns a result with a finish flag and closes. onCreate must run its setup steps in
 * order, since later steps read the lateinit views and groupId.
 */
package shop.gedian.www

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.imbase.component.LineControllerView
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.setBanGroupActions
import shop.gedian.www.zww.toast

/**
 * IM群权限设置
 */
class IMGroupSetting : AppCompatActivity() {

    /**
     * Comma-separated banned action keys, read from the intent and overwritten with the newly
     * built list when saving.
     */
    var authority: String? = null
    lateinit var groupId: String

    lateinit var ivLeft: ImageView
    lateinit var tvRight: TextView
    lateinit var tvTitle: TextView

    lateinit var lcv_shop:LineControllerView
    lateinit var lcv_goods:LineControllerView
    lateinit var lcv_video:LineControllerView
    lateinit var lcv_sales:LineControllerView
    lateinit var lcv_teach:LineControllerView
    lateinit var lcv_meterial:LineControllerView
    lateinit var lcv_action:LineControllerView
    lateinit var lcv_artcle:LineControllerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.imgroupsetting)
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)        //状态栏颜色
                .fitsSystemWindows(true)
                .init()
        // Intent extras are read first and views are bound before listeners and initial states are
        // set, because reading a lateinit field before it is assigned throws.
        getIntentParams()
        initView()
        initListener()
        initData()
    }

    private fun initData() {
        tvTitle.text = "群聊天权限设置"
        tvRight.visibility = View.VISIBLE
        tvRight.text = "保存"
        // A null or empty list means nothing is banned, so every action starts allowed.
        if (authority.isNullOrEmpty()){
            lcv_shop.setChecked(true)
            lcv_goods.setChecked(true)
            lcv_video.setChecked(true)
            lcv_sales.setChecked(true)
            lcv_teach.setChecked(true)
            lcv_meterial.setChecked(true)
            lcv_action.setChecked(true)
            lcv_artcle.setChecked(true)
        }else{
            // authority lists the banned actions; checked means allowed
            lcv_shop.setChecked(authority?.contains("shop") != true)
            lcv_goods.setChecked(authority?.contains("goods") != true)
            lcv_video.setChecked(authority?.contains("video") != true)
            lcv_sales.setChecked(authority?.contains("sales") != true)
            lcv_teach.setChecked(authority?.contains("teach") != true)
            lcv_meterial.setChecked(authority?.contains("meterial") != true)
            lcv_action.setChecked(authority?.contains("action") != true)
            // The article switch is matched by the key "article", the same key the save button
            // writes for it.
            lcv_artcle.setChecked(authority?.contains("article") != true)
        }
    }

    private fun initListener() {
        ivLeft.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        tvRight.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Each unchecked switch appends its key and a comma in a fixed order, shop through
                // article, so the saved list keeps that order.
                val buffer = StringBuffer()
                if (!lcv_shop.isChecked) {
                    buffer.append("shop")
                    buffer.append(",")
                }
                if (!lcv_goods.isChecked) {
                    buffer.append("goods")
                    buffer.append(",")
                }
                if (!lcv_video.isChecked) {
                    buffer.append("video")
                    buffer.append(",")
                }
                if (!lcv_sales.isChecked) {
                    buffer.append("sales")
                    buffer.append(",")
                }
                if (!lcv_teach.isChecked) {
                    buffer.append("teach")
                    buffer.append(",")
                }
                if (!lcv_meterial.isChecked) {
                    buffer.append("meterial")
                    buffer.append(",")
                }
                if (!lcv_action.isChecked) {
                    buffer.append("action")
                    buffer.append(",")
                }
                if (!lcv_artcle.isChecked) {
                    // The last key gets no comma. When an earlier key ends the list, removeSuffix
                    // below strips its trailing comma: unchecking goods and action builds
                    // "goods,action," and sends "goods,action".
                    buffer.append("article")
                }
                authority = "$buffer".removeSuffix(",")
                // With every switch checked the built list is an empty string, and that is what
                // gets sent.
                val setBanGroupActions = setBanGroupActions(groupId, authority?: "")
                // If the request builder returns null, nothing is sent and no message is shown.
                setBanGroupActions?.enqueue(object : Callback<BaseRe> {
                    override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                        toast(this@IMGroupSetting, "操作失败")
                    }

                    override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                        // Only an HTTP success whose body has code 0 counts as saved. A null body,
                        // another code, an HTTP error or a network failure all show the same
                        // failure toast and keep the screen open.
                        if (response.isSuccessful) {
                            val body = response.body()
                            if (body?.code == 0) {
                                toast(this@IMGroupSetting, "设置成功")
                                // The caller gets a "finish" extra set to true with result code 0,
                                // then this screen closes.
                                val intent = Intent()
                                intent.putExtra("finish", true)
                                setResult(0, intent)
                                finish()
                            } else {
                                toast(this@IMGroupSetting, "操作失败")
                            }
                        } else {
                            toast(this@IMGroupSetting, "操作失败")
                        }
                    }

                })
            }
        })
    }

    private fun initView() {
        ivLeft = findViewById(R.id.ivLeft)
        tvRight = findViewById(R.id.tvRight)
        tvTitle = findViewById(R.id.tvTitle)
        lcv_shop = findViewById(R.id.lcv_shop)
        lcv_goods = findViewById(R.id.lcv_goods)
        lcv_video = findViewById(R.id.lcv_video)
        lcv_sales = findViewById(R.id.lcv_sales)
        lcv_teach = findViewById(R.id.lcv_teach)
        lcv_meterial = findViewById(R.id.lcv_meterial)
        lcv_action = findViewById(R.id.lcv_action)
        lcv_artcle = findViewById(R.id.lcv_artcle)
    }

    private fun getIntentParams() {
        // groupId is lateinit and is used by the save request, so the launching intent must carry
        // it.
        authority = intent.getStringExtra("authority")
        groupId = intent.getStringExtra("groupId")
    }
}
