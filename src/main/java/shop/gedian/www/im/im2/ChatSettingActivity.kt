/*
 * Shows the settings screen for a one-to-one chat, offering pinning, blacklisting and reporting of
 * the partner. onCreate binds the views, reads the ChatInfo extra and asks the IM SDK for the
 * partner's avatar and nickname, then installs the listeners and asks the server for the user
 * detail, whose status decides whether the pin and blacklist rows are shown. Blacklisting deletes
 * the local "c2c_" conversation before calling the server, and every failure along that path turns
 * the switch back off. Reporting runs through a full-screen dialog whose picture grid is filled
 * from the Matisse picker; any chosen pictures are uploaded to Qiniu one by one before the report
 * is posted.
 */
package shop.gedian.www.im.im2

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import com.example.addpicview.AddPicView
import com.example.addpicview.CustomClickCallBack
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.v3.FullScreenDialog
import com.kongzue.dialog.v3.MessageDialog
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.BaseActivity
import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.data.Constant
import shop.gedian.www.imbase.component.LineControllerView
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.utils.FileUtil
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.IMUserDetail
import shop.gedian.www.zww.IncludeActionbarView
import shop.gedian.www.zww.QNToken
import shop.gedian.www.zww.addTopChatConversionId
import shop.gedian.www.zww.d
import shop.gedian.www.zww.heads
import shop.gedian.www.zww.isTopChat
import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.removeTopChatConversionId
import shop.gedian.www.zww.toast

/**
 * Holds the bound views, the chat partner and the report dialog's picture grid as fields, so the
 * network and SDK callbacks can reach them after onCreate returns.
 */
class ChatSettingActivity:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_setting)
        // The order matters: initData needs the views bound, and loadData and the listeners read
        // chatInfo, which initData sets.
        initView()
        initData()
        initListener()
        loadData()
    }
    /**
     * Wraps the real endpoint in a generic envelope of requestSystem, requestUri and a
     * JSON-encoded requestData, the same shape every server call here uses.
     */
    private fun loadData() {
        val gson = Gson()
        val map = mapOf(
            Pair("requestSystem", ""),
            Pair("requestUri", "/userapi/getUserDetailByAccount"),
            Pair("requestData", gson.toJson(mapOf("account" to chatInfo.id)))
        )
        val call = XzRetrofitClient.zsGetRequestClient().IMUserDetail(heads, map)
        d("获取用户详情上送请求头：${heads},参数：${map}")
        call.enqueue(object : Callback<IMUserDetail.Bean> {
            override fun onFailure(call: Call<IMUserDetail.Bean>, t: Throwable) {
                toast(this@ChatSettingActivity, "数据解析失败")
                finish()
            }

            override fun onResponse(
                call: Call<IMUserDetail.Bean>,
                response: Response<IMUserDetail.Bean>
            ) {
                if (response.isSuccessful) {
                    val re = response.body()!!
                    if (re.code == 0 && re.data != null) {
                        // A status of 1 shows both the pin and blacklist rows; any other status
                        // hides them, leaving only the report row.
                        if (re.data?.status == 1){
                            lcv1.visibility = View.VISIBLE
                            lcv2.visibility = View.VISIBLE
                        }else{
                            lcv1.visibility = View.GONE
                            lcv2.visibility = View.GONE
                        }
                    } else {
                        toast(this@ChatSettingActivity, re.errorMessage)
                        finish()
                    }
                } else {
                    toast(this@ChatSettingActivity, "请求失败")
                    finish()
                }
            }
        })

    }
    private fun initView() {
        ImmersionBar.with(this).apply {
            fitsSystemWindows(true)
            statusBarDarkFont(true)
            statusBarColor(R.color.white)
        }.init()
        // These lateinit fields throw if touched before this runs, so nothing may read them
        // earlier in onCreate.
        inc_click = findViewById(R.id.inc_click)
        civ = findViewById(R.id.civ)
        tvName = findViewById(R.id.tvName)
        lcv1 = findViewById<LineControllerView>(R.id.lcv1)
        lcv2 = findViewById<LineControllerView>(R.id.lcv2)
        lcv3 = findViewById<LineControllerView>(R.id.lcv3)
    }

    lateinit var inc_click: IncludeActionbarView
    lateinit var civ: ImageView
    lateinit var tvName: TextView
    lateinit var lcv1: LineControllerView
    lateinit var lcv2: LineControllerView
    lateinit var lcv3: LineControllerView

    private fun initListener() {
        inc_click.setOnLeftIconClickListener { this.finish() }

        // The pin list is keyed by the conversation id, which is the partner id with the "c2c_"
        // prefix, matching the id deleteConversation uses when blacklisting.
        lcv1.setCheckListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                addTopChatConversionId("c2c_" + chatInfo.id)
            } else {
                removeTopChatConversionId("c2c_" + chatInfo.id)
            }
        })

        // Only switching on asks for confirmation; switching off does nothing here.
        lcv2.setCheckListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                MessageDialog.show(
                    this,
                    "加入黑名单",
                    "加入黑名单后将不会再接受TA发来的消息，是否确定加入黑名单？",
                    "确定",
                    "取消"
                )
                    .setOnOkButtonClickListener(OnDialogButtonClickListener { _, _ ->
                        doBanUser()
                        false
                    })
                    .setOnCancelButtonClickListener(OnDialogButtonClickListener { _, _ ->
                        lcv2.getmSwitchView().isChecked = false
                        false
                    })
            }
        })
        lcv3.setOnClickListener {
            FullScreenDialog.show(this, R.layout.bottom_jb) { dialog, rootView ->
                run {

                    val mRecyclerView = rootView.findViewById<AddPicView>(R.id.add_pic_view)
                    mRecyclerView.setCustomClickCallBack(object : CustomClickCallBack {
                        override fun customAddClick() {
                            showPhotoSelector()
                        }
                    })
                    // The cap of 3 matches maxSelectable(3) in showPhotoSelector, so one pick can
                    // fill the whole grid.
                    mRecyclerView.setMaxCounts(3)
                    // Keeps the grid in the field so onActivityResult can add picks to it and
                    // doReport can read them after the dialog is gone.
                    this.mRecyclerView=mRecyclerView
                    rootView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                        dialog.doDismiss()
                    }
                    rootView.findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
                        dialog.doDismiss()
                        // The dialog is dismissed first, but the grid is still reachable through
                        // the field for the upload.
                        doReport(rootView)
                    }
                }
            }.setCancelable(false)
                .setCancelButton("取消").setTitle("举报")
        }
    }
    /**
     * Request code 1 is the only case onActivityResult handles; picks arrive there as content
     * Uris.
     */
    internal fun showPhotoSelector()  =
        Matisse.from(this)
            .choose(MimeType.ofImage())                 // 选择 mime 的类型
            .theme(R.style.Matisse_Dracula)             // 主题 暗色主题
            .countable(true)                            // 显示选择的数量
            .maxSelectable(3)                          // 图片选择的最多数量
            .showSingleMediaType(true)                  // 只显示单一媒体类型
            .originalEnable(true)                       // 选择原图
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)   // 屏幕方向
            .thumbnailScale(0.85f)                      // 缩略图的比例
            .imageEngine(GlideEngine())         // 使用的图片加载引擎
            .forResult(1)
    /**
     * Stays null until the report dialog has been opened once; after that it points at the latest
     * dialog's grid.
     */
    var mRecyclerView: AddPicView?=null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1-> {
                // A null result is ignored, so the grid keeps whatever it already held.
                if (data != null) {
                    // 获取选中图片
                    val mSelected = Matisse.obtainResult(data)
                    for (item in mSelected) {
                        // 循环添加到 `AddPicView` 中
                        mRecyclerView?.addPicture(item)
                    }
                }
            }
        }
    }
    /**
     * Deletes the local conversation first; the server is only asked to blacklist once that
     * succeeds.
     */
    internal fun doBanUser(){
        V2TIMManager.getConversationManager().deleteConversation(
            "c2c_"+chatInfo.id,
            object : V2TIMCallback {
                override fun onSuccess() {
                    val gson = Gson()
                    val map = mapOf(
                        Pair("requestSystem", ""),
                        Pair("requestUri", "/tximapi/setFriendBlack"),
                        Pair("requestData", gson.toJson(mapOf("account" to chatInfo.id,
                            "status" to "1")))
                    )
                    val call = XzRetrofitClient.zsGetRequestClient().sendRequest(heads, map)
                    d("加入黑名单上送请求头：${heads},参数：${map}")
                    call.enqueue(object :Callback<BaseRe>{
                        override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                            // Any failure turns the switch back off so the UI does not claim a
                            // blacklist the server never recorded.
                            lcv2.getmSwitchView().isChecked = false
                            toast(this@ChatSettingActivity,"请求失败")
                        }

                        override fun onResponse(call: Call<BaseRe>,
                                                response: Response<BaseRe>) {
                            if (response.isSuccessful){
                                val re = response.body()!!
                                if (re.code==0){
                                    toast(this@ChatSettingActivity,"拉黑成功")
                                    // On success the caller receives result code 2 with isJunp set
                                    // to true, and the screen closes.
                                    setResult(2, Intent().apply {
                                        putExtra("isJunp", true)
                                    })
                                    finish()
                                } else{
                                    lcv2.getmSwitchView().isChecked = false
                                    toast(this@ChatSettingActivity,re.errorMessage?:"")
                                }
                            }else{
                                lcv2.getmSwitchView().isChecked = false
                                toast(this@ChatSettingActivity,"请求失败")
                            }
                        }
                    })

                }

                override fun onError(code: Int, message: String?) {
                    lcv2.getmSwitchView().isChecked = false
                    toast(this@ChatSettingActivity,message?:"222222222")
                }
            })

    }

    internal fun doReport(rootView: View){
        // orEmpty covers the case where the dialog was never opened; with no pictures, the report
        // goes out at once with an empty pics value.
        val pictures = mRecyclerView?.listData.orEmpty()
        if (pictures.isEmpty()) return sendReport("")
        // The picked pictures go to Qiniu first, with a token from the server; their keys are sent.
        val map = mapOf("requestSystem" to "",
            "requestUri" to "/upload/uptoken",
            "requestData" to Gson().toJson(mapOf("" to "")))
        // Asks the server for an upload token; the grid's contents were captured in pictures
        // above, so the upload uses that snapshot.
        XzRetrofitClient.zsGetRequestClient().getQNToken(heads, map).enqueue(object : Callback<QNToken> {
            override fun onFailure(call: Call<QNToken>, t: Throwable) {
                toast(this@ChatSettingActivity, "请求失败")
            }

            override fun onResponse(call: Call<QNToken>, response: Response<QNToken>) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    // Starts the upload chain with no keys yet; the token is reused for every
                    // picture.
                    if (body.code == 0) uploadPictures(body.data, pictures, listOf())
                    else toast(this@ChatSettingActivity, body.errorMessage ?: "")
                } else {
                    toast(this@ChatSettingActivity, "请求失败")
                }
            }
        })
    }

    /**
     * Created on the first upload and reused for the rest.
     */
    var uploadManager: UploadManager? = null

    /**
     * Uploads the pictures one after another, each under the key Qiniu gives it, then sends the
     * report with the keys comma-joined.
     */
    private fun uploadPictures(token: String, pictures: List<Uri>, keys: List<String>) {
        // keys.size doubles as the index of the next picture: with three pictures, after two
        // uploads it is 2, so pictures[2] goes next, and at 3 the report is sent with the keys
        // joined, for example "k1,k2,k3".
        if (keys.size == pictures.size) return sendReport(keys.joinToString(","))
        val file = FileUtil.getFileByUri(pictures[keys.size], this)
        // A picture that cannot be turned into a file stops the chain, and no report is sent.
        if (file == null) return toast(this, "上传失败")
        if (uploadManager == null) uploadManager = UploadManager(Configuration.Builder().build())
        // The key is passed as null, so the callback's key is used when present, with the "key"
        // field of the response as the fallback.
        uploadManager!!.put(file.absolutePath, null, token, UpCompletionHandler { key, info, res ->
            if (info.isOK) uploadPictures(token, pictures, keys + (key ?: res.getString("key")))
            else toast(this, "上传失败")
        }, null)
    }

    /**
     * The report text is fixed; only the user id and the comma-joined picture keys vary.
     */
    private fun sendReport(pics: String){
        val gson = Gson()
        val map = mapOf(
            Pair("requestSystem", ""),
            Pair("requestUri", "/tximapi/addReport"),
            Pair("requestData", gson.toJson(mapOf("type" to "user",
                "oid" to chatInfo.id,
                "content" to "举报内容",
                "pics" to pics)))
        )
        val call = XzRetrofitClient.zsGetRequestClient().sendRequest(heads, map)
        d("获取群聊列表上送请求头：${heads},参数：${map}")
        call.enqueue(object : Callback<BaseRe> {
            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                toast(this@ChatSettingActivity, "请求失败")
            }

            override fun onResponse(
                call: Call<BaseRe>,
                response: Response<BaseRe>
            ) {
                if (response.isSuccessful) {
                    val re = response.body()!!
                    // A successful report closes the screen; a failure keeps it open so the user
                    // can try again.
                    if (re.code == 0) {
                        toast(this@ChatSettingActivity, "举报成功")
                        finish()
                    } else {
                        toast(this@ChatSettingActivity, re.errorMessage?:"")
                    }
                } else {
                    toast(this@ChatSettingActivity, "请求失败")
                }
            }
        })

    }


    /**
     * Set from the intent extra in initData; the cast throws if the extra is missing or of another
     * type.
     */
    lateinit var chatInfo: ChatInfo
    private fun initData() {
        chatInfo = intent.getSerializableExtra(Constant.CHAT_INFO) as ChatInfo
        // Asks for a single user's profile, so only the first element of the result is used.
        V2TIMManager.getInstance()
            .getUsersInfo(
                arrayListOf(chatInfo.id),
                object : V2TIMValueCallback<MutableList<V2TIMUserFullInfo>> {
                    override fun onSuccess(p0: MutableList<V2TIMUserFullInfo>?) {
                        if(p0!=null&&p0.isNotEmpty()){
                            loadImage(civ,p0[0].faceUrl)
                            tvName.text=p0[0].nickName
                            // The pin switch starts from the locally stored pin state for this
                            // partner.
                            lcv1.setChecked(isTopChat(chatInfo.id))
                        }else{
                            toast(this@ChatSettingActivity,"用户资料获取失败")
                            finish()
                        }
                    }

                    override fun onError(p0: Int, p1: String?) {
                        toast(this@ChatSettingActivity,"用户资料获取失败,"+p1)
                        finish()
                    }
                })
    }
}
