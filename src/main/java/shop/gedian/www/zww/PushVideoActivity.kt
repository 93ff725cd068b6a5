/*
 * Publishes a recorded video linked to either a product or a group-buy ("接龙购") item. onCreate
 * reads the video and cover paths from the intent and the linked item from
 * PageWebPresenter.PUSHVIDEODATA. Picker screens return topics, friends, an item and a location
 * through onActivityResult, and these fill the shared fields bussType, bussId, bussId2, userids,
 * area and address. Tapping tvRight fetches an upload signature, then TXUGCPublish uploads the
 * files off the main thread and reports progress and completion back to this activity.
 * onPublishComplete then posts the video record to /videoapi/addVideo, runs
 * XzConfig.localJsCallback_video and finishes.
 */
package shop.gedian.www.zww

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.shehuan.niv.NiceImageView
import com.tencent.liteav.demo.beauty2.view.ProgressDialog
import com.tencent.qcloud.ugckit.UGCKitImpl
import com.tencent.qcloud.ugckit.module.upload.TCUserMgr
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublish
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef
import com.tencent.qcloud.ugckit.utils.ToastUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.data.Constant
import shop.gedian.www.data.XzConfig
import shop.gedian.www.fragpageweb.PageWebPresenter
import shop.gedian.www.selectCity.SelectAreaActivity
import shop.gedian.www.utils.LogUtils

class PushVideoActivity : AppCompatActivity(), TXUGCPublishTypeDef.ITXVideoPublishListener {

    var bussType =0//关联的类型 1-商品 2-接龙购
    lateinit var rl_shop:RelativeLayout
    lateinit var  tvShopName:TextView
    lateinit var tvjlg:TextView
    lateinit var rl_jlg:RelativeLayout
    lateinit var tvlocation:TextView
    lateinit var nice_face:NiceImageView
    lateinit var tvshop:TextView
    lateinit var tvUn:TextView
    lateinit var tvathy:TextView
    lateinit var etPut:RichEditor
    lateinit var videoff:NiceImageView
    var shopsList=ArrayList<DataSHopBean>()
    /**
     * videoPath and coverPath come from the intent extras; area and address stay null until a
     * location is picked, and both are sent as they are in the addVideo request.
     */
    var videoId="";@JvmField var videoPath="";var coverPath="";var cityCode="";private var area: Array<String>? = null
    var userids=HashMap<String,String>()//@后插入的内容-用户id
    /**
     * bussId is the item's shortid, used for the detail page URL and required before upload;
     * bussId2 is the id sent as relevancyid.
     */
    var bussId="";var bussId2="";private var city: String? = null;private var address: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.push_video_aty)
        getDefaultData();initVIew(); initClick()
        // Memory and disk caching are both skipped, so a cover file rewritten at the same path is
        // loaded fresh rather than from a cached bitmap.
        Glide.with(this).load(coverPath).skipMemoryCache(true).diskCacheStrategy( DiskCacheStrategy.NONE).into(videoff)
        // A PUSHVIDEODATA "type" of 3 means a group-buy and maps to bussType 2; any other value
        // maps to 1. Missing JSON keys here or below throw JSONException, which is not caught.
        bussType= if(PageWebPresenter.PUSHVIDEODATA.getInt("type")==3) 2 else 1
        if(bussType==2){
            nice_face.setImageResource(R.mipmap.jlll)
            // For a group-buy the name and shortid sit under data.goodsinfo and bussId2 is
            // data.nowid; for a product they sit directly under data and bussId2 is data.id.
            tvshop.setText(PageWebPresenter.PUSHVIDEODATA.getJSONObject("data").getJSONObject("goodsinfo").getString("name"))
            tvUn.text="接龙购详情"
            bussId=PageWebPresenter.PUSHVIDEODATA.getJSONObject("data").getJSONObject("goodsinfo").getString("shortid")
            bussId2=PageWebPresenter.PUSHVIDEODATA.getJSONObject("data").getString("nowid")
        }else{
            tvshop.setText(PageWebPresenter.PUSHVIDEODATA.getJSONObject("data").getString("name"))
            tvUn.text="商品详情"
            bussId=PageWebPresenter.PUSHVIDEODATA.getJSONObject("data").getString("shortid")
            bussId2=PageWebPresenter.PUSHVIDEODATA.getJSONObject("data").getString("id")
            nice_face.setImageResource(R.mipmap.sppp)
        }
    }
    private fun getDefaultData() {
        // The properties are non-null Strings, so an absent extra makes this assignment throw
        // instead of storing null.
        videoPath =  intent.getStringExtra("videoPath")
        coverPath =  intent.getStringExtra("coverPath")
        log("发布页面收到视频地址和缩略图地址,$videoPath,$coverPath")
        log("需要关联的商品数据：${PageWebPresenter.PUSHVIDEODATA}")
    }

    private fun initClick() {
        // Request codes used by onActivityResult: 1 is a topic, 2 is a friend, 3 is a shop item, 0
        // refreshes the cover, and Constant.SELECT_CITY_REQUEST is a location.
        rl_shop.setOnClickListener { startActivityForResult(Intent(this,ShopBusnesAcitivty::class.java),3) }
        tvathy.setOnClickListener { toFriendListPage() }
        findViewById<TextView>(R.id.tvHotSay).setOnClickListener { toHotSayPage() }
        findViewById<RelativeLayout>(R.id.rl_location).setOnClickListener {
            try {
                val intent = Intent(this@PushVideoActivity, SelectAreaActivity::class.java)
                startActivityForResult(intent, Constant.SELECT_CITY_REQUEST)
                // Passing 0 for both animations shows the picker with no transition.
                overridePendingTransition(0, 0)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        findViewById<TextView>(R.id.tvRight).setOnClickListener{ uploadVideo() }
    }

    /**
     * Runs in two stages: first the signature request, then the upload on an io thread, with the
     * result arriving in onPublishComplete or onPublishProgress.
     */
    private fun uploadVideo() {
        val params = HashMap<String, String?>()
        params["requestSystem"] = ""
        params["requestUri"] = "/tximapi/getVideoSign"
        params["requestData"] = ""
        // Both checks run before the dialog is shown, so a rejected tap leaves no dialog to
        // dismiss.
        if(bussId.isEmpty()) {
            ToastUtils.showShort("选择的店铺为空")
            return
        }
        if(bussType==0) {
            ToastUtils.showShort("您必须绑定一个商品或接龙购")
            return
        }
        log("显示上传的进度条")
        progressDialog.setMsg("上传视频...")
        progressDialog.show()
        val call = XzRetrofitClient.zsGetRequestClient().getVideoSignStr(getHeads(),params)
        call.enqueue(object : Callback<Sign.A> {
            override fun onResponse(
                call: Call<Sign.A>,
                response: Response<Sign.A>
            ) {
                // isSuccessful only checks the HTTP status; the signature is taken from
                // body().data without any further check.
                if (response.isSuccessful()) {
                    // Anything thrown inside this block, such as the !! on a null body, goes to
                    // the error handler on the main thread and shows "上传失败".
                    Observable.create(ObservableOnSubscribe<Any> {
                        val appContext = UGCKitImpl.getAppContext()
                        val userId = TCUserMgr.getInstance().userId
                        val publish = TXUGCPublish(appContext, userId)
                        publish.setListener(this@PushVideoActivity)
                        val param = TXUGCPublishTypeDef.TXPublishParam()
                        param.signature=response.body()!!.data
                        param.videoPath = videoPath
                        param.coverPath = coverPath
                        log("上传的视频地址：${param.videoPath}")
                        log("上传的图片地址：${param.coverPath}")
                        // A non-zero return means the upload did not start, so no completion
                        // callback follows and the dialog is closed here.
                        val result = publish.publishVideo(param)
                        if (result != 0) {
                            progressDialog.dismiss()
                            ToastUtil.toastShortMessage("发布失败，错误码：$result")
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({}, {
                        progressDialog.dismiss()
                        ToastUtil.toastShortMessage("上传失败")
                    })

                } else {
                    progressDialog.dismiss()
                    ToastUtil.toastShortMessage("上传失败，签名获取失败")
                }
            }
            override fun onFailure(call: Call<Sign.A>, t: Throwable) {
                progressDialog.dismiss()
                ToastUtil.toastShortMessage("上传失败，签名获取失败")
            }
        })
    }

    /**
     * 跳转好友列表
     */
    private fun toFriendListPage() {
        val intent = Intent(this, FriendListBusnesAcitivty::class.java)
        this.startActivityForResult(intent, 2)
    }


    /**
     * 跳转话题列表页
     */
    private fun toHotSayPage() {
        val intent = Intent(this, SayListAcTivity::class.java)
        this.startActivityForResult(intent, 1)
    }

    private fun getData() {
        getshoplist()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that come back without an Intent, such as a plain back press, are ignored for
        // every request code.
        data ?: return
        //话题
        if (requestCode == 1) {
            val message = data.getStringExtra("tag")
            etPut.insertSpecialStr(InsertModel("#", message, "#f77500"))
            // 好友列表
        }else if (requestCode == 2) {
            val message = data.getStringExtra("user")
            // The "user" extra is "id,name"; for example "42,Ann" stores userids["Ann"]="42" and
            // inserts "@Ann". A value with no comma makes tags[1] throw.
            val tags = message!!.split(",")
            userids.put(tags[1],tags[0])
            etPut.insertSpecialStr(InsertModel("@", tags[1], "#f77500"))
        }else if(requestCode == 3 ){
            bussType=1
            val str=data.getStringExtra("data")
            // The "data" extra is "id,name". bussId, bussId2 (sent as relevancyid) and the label
            // change here.
            bussId=str.split(",")[0]
            bussId2=str.split(",")[0]
            tvShopName.text=str.split(",")[1]
            // Clearing the group-buy label keeps only one linked item on screen.
            tvjlg.text=""
        }else if(requestCode == 4 ){
            // Only bussId is replaced here, so bussId2, which is sent as relevancyid, keeps the
            // value set in onCreate or by request 3.
            bussType=2
            val str=data.getStringExtra("data")
            bussId=str.split(",")[0]
            tvjlg.text=str.split(",")[1]
            tvShopName.text=""
        }else if(requestCode == 0 ){
            //刷新封面
            Glide.with(this).load(coverPath).into(videoff)
        }else if(requestCode == Constant.SELECT_CITY_REQUEST){
            try {
                // resultJson is only built for the log line; the values kept for publishing are
                // area, city and address. Missing lng and lat default to 0.0.
                val resultJson = JSONObject()
                val dataJsonObj = JSONObject()
                dataJsonObj.put("lng", data.getDoubleExtra("lng", 0.0))
                dataJsonObj.put("lat", data.getDoubleExtra("lat", 0.0))
                dataJsonObj.put("city", data.getStringExtra("city"))
                dataJsonObj.put("address", data.getStringExtra("address"))
                val p=data.getStringExtra("p")
                val q=data.getStringExtra("q")
                val r=data.getStringExtra("r")
                area = arrayOf(p, q, r)
                dataJsonObj.put("area", toArray(p, q, r))
                resultJson.put("data", dataJsonObj)
                resultJson.put("success", true)
                resultJson.put("errorMessage", "")
                log("选择城市返回: ${resultJson.toString()}")
                city=data.getStringExtra("city")
                data.getStringExtra("p")
                data.getStringExtra("q")
                data.getStringExtra("r")
                address=data.getStringExtra("address")
                // The chosen address is both shown and kept in the address field for the addVideo
                // request.
                tvlocation.text= data.getStringExtra("address")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun initVIew() {
        ImmersionBar.with(this).fitsSystemWindows(true).barColor(R.color.white_color).autoDarkModeEnable(true).init()
        rl_jlg=findViewById(R.id.rl_jlg)
        rl_shop=findViewById(R.id.rl_shop)
        tvShopName=findViewById(R.id.tvShopName)
        tvjlg=findViewById(R.id.tvjlg)
        tvlocation=findViewById(R.id.tvlocation)
        // Opens the linked item's web page, choosing the goods or group-buy path by bussType and
        // passing bussId as the id.
        findViewById<RelativeLayout>(R.id.rl_checkshop).setOnClickListener {
            var intent = Intent(this, WebViewPage::class.java);
            if(bussType==1)
                intent.putExtra("url", "/pages/shop/goodsDetail/goodsDetail?id=${bussId}");
            else
                intent.putExtra("url", "/pages/shop/solitaireGoodsDetail/solitaireGoodsDetail?id=${bussId}");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        nice_face=findViewById(R.id.nice_face)
        tvshop=findViewById(R.id.tvshop)
        tvUn=findViewById(R.id.tvUn)
        tvathy=findViewById(R.id.tvathy)
        etPut=findViewById(R.id.etPut)
        videoff=findViewById(R.id.videoff)
        // The dialog cannot be cancelled by the user, so it stays up until an upload or publish
        // path dismisses it.
        progressDialog.createLoadingDialog(this)
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
    }


    /**
     * 获取店铺列表
     */
    fun getshoplist() {
        // Asking for page 1 with size Int.MAX_VALUE fetches all managed shops in one response.
        val params = mapOf(
            "requestSystem" to "",
            "requestUri" to "/shopapi/getManagerShop",
            "requestData" to  Gson().toJson(mapOf(
                "page" to "1",
                "size" to Int.MAX_VALUE
            ))
        );
        val call = XzRetrofitClient.zsGetRequestClient().getshoplist(getHeads(), params);
        call.enqueue(object : Callback<DataSHop> {
            override fun onFailure(call: Call<DataSHop>, t: Throwable) {
                toast("店铺列表获取失败");
                LogUtils.e("店铺列表获取失败");
            }
            override fun onResponse(
                call: Call<DataSHop>,
                response: Response<DataSHop>
            ) {
                if (response.isSuccessful()) {
                    log("店铺列表获取成功")
                    val result: DataSHop = response.body()!!
                    if(result.data == null) {
                        return
                    }
                    // shopsList becomes the "my" list itself, and the "manage" entries are then
                    // appended to that same list.
                    shopsList = result.data.my ?: ArrayList()
                    shopsList.addAll(result.data.manage ?: ArrayList())
                    tvUn.text="切换店铺"
                } else {
                    LogUtils.e("店铺列表获取失败，网络异常，请稍后再试");
                    toast("网络异常，请稍后再试");
                }
            }
        });
    }
    /**
     * Initialised during construction, before onCreate, so initVIew can set it up even though it
     * is declared further down.
     */
    var progressDialog = ProgressDialog()
    /**
     * Called through the listener set in uploadVideo. A null result or a non-zero retCode ends the
     * flow with the dialog dismissed; for a null result the message shows "null".
     */
    override fun onPublishComplete(result: TXUGCPublishTypeDef.TXPublishResult?) {
        if(result==null|| result.retCode!=0){
            progressDialog.dismiss()
            ToastUtil.toastShortMessage("上传失败，" + result?.descMsg)
            return
        }
        log("视频上传成功,开始发布")
        log("video:" + result.videoURL)
        log("pic:" + result.coverURL)
        log("title:" + etPut.getRichContent())

        var tags=ArrayList<String>()
        var frienduserids=ArrayList<String>()
        // Each "@" insert is looked up by its display text in userids, and the !! throws if the
        // text is not a key. Each "#" insert contributes its topic text.
        for (i in etPut.getRichInsertList()){
            if(i.getInsertRule()=="@") {
                tags.add(userids[i.getInsertContent()]!!)
            }
            else if(i.getInsertRule()=="#") {
                frienduserids.add(i.getInsertContent())
            }
        }
        log("tags:${tags.size}")
        log("frienduserids:${frienduserids.size}")
        log("relevancytype:${bussType}")
        log("relevancyid:${bussId2}")
        log("address:${address}")
        // The lists are named crosswise: the "tags" key receives the topic texts collected in
        // frienduserids, and the "frienduserids" key receives the user ids collected in tags.
        val params = mapOf(
            "requestSystem" to "",
            "requestUri" to "/videoapi/addVideo",
            "requestData" to  Gson().toJson(mapOf(
                "shopid" to getSHipId(),
                "video" to result.videoURL,
                "pic" to result.coverURL,
                "title" to etPut.getRichContent(),
                "tags" to frienduserids,
                "frienduserids" to tags,
                "relevancytype" to bussType,
                "relevancyid" to bussId2,
                "address" to address,
                "area" to area
            ))
        );

        val call = XzRetrofitClient.zsGetRequestClient().sendRequest(getHeads(), params);
        call.enqueue(object : Callback<BaseRe> {
            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                progressDialog.dismiss()
                toast("发布失败");
            }
            override fun onResponse(
                call: Call<BaseRe>,
                response: Response<BaseRe>
            ) {
                if (response.isSuccessful()) {
                    val result: BaseRe = response.body()!!
                    // A code of 0 notifies the waiting JavaScript side and closes the screen
                    // without dismissing the dialog; the !! throws if no callback is registered.
                    if(result.code==0){
                        XzConfig.localJsCallback_video!!.callback("{\"data\": {\"payresult\":\"success\"},\"success\":true, \"errorMassage\":\"\"}");
                        finish()
                    }else{
                        // Every failure path from here back to uploadVideo dismisses the shared
                        // dialog before showing its message.
                        progressDialog.dismiss()
                        ToastUtils.showShort(result.errorMessage)
                    }
                } else {
                    progressDialog.dismiss()
                    LogUtils.e("店铺列表获取失败，网络异常，请稍后再试");
                    toast("网络异常，请稍后再试");
                }
            }
        });

    }
    override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
        // The Long product is divided before toInt, so 512 of 2048 bytes gives 51200/2048 = 25 and
        // shows "上传中(25%)...". A totalBytes of 0 throws an ArithmeticException.
        progressDialog.setMsg("上传中(" + (100 * uploadBytes / totalBytes).toInt() + "%)...")
        log("上传进度:$uploadBytes/$totalBytes")
    }
}
