/*
 * Shows a bottom sheet for one video with these actions: share to social platforms, send the video
 * to up to four chat friends, report, toggle collection, copy a link, show a code image and mark
 * no interest. onCreateView binds the views, then init wires every click handler and starts the
 * shop-label request, while getFriends fills the friend slots. Every share-like action goes
 * through st, which first requests a forward record for the video and only inside that response
 * builds the link from the returned id and branches on a type code. The friend account and name
 * fields are written by getFriends and read by the slot click handlers, and zhuanfaID holds the id
 * from the latest forward response.
 */
package shop.gedian.www.v5

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.FullScreenDialog
import com.pedaily.yc.ycdialoglib.dialog.select.CustomSelectDialog
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.ugckit.component.dialog.ProgressDialogUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.data.XzConfig
import shop.gedian.www.im.ChatActivity
import shop.gedian.www.im.CustomChatMsgBean
import de.hdodenhof.circleimageview.CircleImageView
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.v5.view.BaseBottomSheetDialog
import shop.gedian.www.zww.VideoForward
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.CODE
import shop.gedian.www.zww.UserProfile
import shop.gedian.www.zww.DPXX
import shop.gedian.www.zww.FriendList
import shop.gedian.www.zww.FriendListBusnesAcitivty
import shop.gedian.www.zww.VideoList
import shop.gedian.www.zww.dpxn
import shop.gedian.www.zww.heads
import shop.gedian.www.zww.info
import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.log
import shop.gedian.www.zww.sHipId
import shop.gedian.www.zww.toast
import shop.gedian.www.zww.zhuanfa

/**
 * <pre>
 * @des   分享弹窗
 */
class SharedDialog(videoInfo: VideoList.DataX) : BaseBottomSheetDialog() {
    /**
     * Share row for type code 0 in st; the four rows below map to codes 1, 2, 3 and 4 in that
     * order.
     */
    @BindView(R.id.ll_share_wxhy)
    lateinit var ll_share_wxhy: LinearLayout

    @BindView(R.id.ll_share_pyq)
    lateinit var ll_share_pyq: LinearLayout

    @BindView(R.id.ll_share_wb)
    lateinit var ll_share_wb: LinearLayout

    @BindView(R.id.ll_share_qqkj)
    lateinit var ll_share_qqkj: LinearLayout

    @BindView(R.id.ll_share_qqhy)
    lateinit var ll_share_qqhy: LinearLayout

    /**
     * Collection icon driven by videoInfo.iscollection; init sets its first state and like flips
     * it after each successful request.
     */
    @BindView(R.id.iv_sc)
    lateinit var iv_sc: ImageView

    /**
     * Bottom action rows, wired in init to report, like, copyLink, st with type 7, and disLike in
     * that order.
     */
    @BindView(R.id.ll_bottom_jb)
    lateinit var ll_bottom_jb: LinearLayout

    @BindView(R.id.ll_bottom_sc)
    lateinit var ll_bottom_sc: LinearLayout

    @BindView(R.id.ll_bottom_fzlj)
    lateinit var ll_bottom_fzlj: LinearLayout

    @BindView(R.id.ll_bottom_gdm)
    lateinit var ll_bottom_gdm: LinearLayout

    @BindView(R.id.ll_bottom_bgxq)
    lateinit var ll_bottom_bgxq: LinearLayout

    @BindView(R.id.tv_cancel)
    lateinit var tv_cancel: TextView

    /**
     * First of four friend slots; a tap sends the video to the account stored for that slot.
     */
    @BindView(R.id.ll_user_1)
    lateinit var ll_user_1: LinearLayout

    /**
     * Container of the friend slots; getFriends hides it when the list has no first entry or
     * cannot be read.
     */
    @BindView(R.id.ll)
    lateinit var ll: LinearLayout

    @BindView(R.id.ll_user_2)
    lateinit var ll_user_2: LinearLayout

    @BindView(R.id.ll_user_3)
    lateinit var ll_user_3: LinearLayout

    @BindView(R.id.ll_user_4)
    lateinit var ll_user_4: LinearLayout

    /**
     * Shown by getFriends only when a fourth friend exists; a tap opens the full friend list for
     * this video.
     */
    @BindView(R.id.ll_user_more)
    lateinit var ll_user_more: LinearLayout

    /**
     * Avatars and names below start as laid out and are made visible one slot at a time as
     * getFriends finds entries.
     */
    @BindView(R.id.civ_user_1)
    lateinit var civ_user_1: CircleImageView

    @BindView(R.id.civ_user_2)
    lateinit var civ_user_2: CircleImageView

    @BindView(R.id.civ_user_3)
    lateinit var civ_user_3: CircleImageView

    @BindView(R.id.civ_user_4)
    lateinit var civ_user_4: CircleImageView

    @BindView(R.id.tv_user_1)
    lateinit var tv_user_1: TextView

    @BindView(R.id.tv_user_2)
    lateinit var tv_user_2: TextView

    @BindView(R.id.tv_user_3)
    lateinit var tv_user_3: TextView

    @BindView(R.id.tv_user_4)
    lateinit var tv_user_4: TextView

    /**
     * Status label whose text is chosen by getMuDP from the shop response.
     */
    @BindView(R.id.tvTitle)
    lateinit var tvTitle: TextView


    /**
     * Chat accounts for the four slots; they stay empty until getFriends fills them, and an empty
     * value makes the slot's tap do nothing.
     */
    var user1Account=""
    var user2Account=""
    var user3Account=""
    var user4Account=""

    /**
     * Display names for the same slots, passed on as the chat title once a message is sent.
     */
    var user1Name=""
    var user2Name=""
    var user3Name=""
    var user4Name=""

    lateinit var contentView: View
    /**
     * Shared with the caller, so the iscollection change made by like is also visible on the
     * caller's object.
     */
    val videoInfo =videoInfo

    /**
     * Written by every forward response in st (an empty string when the body has no id), and read
     * by the link builders inside that same callback, including the nested profile callback for
     * type 0.
     */
    var zhuanfaID=""

    /**
     * Binding must run before init, because init reads the lateinit views; reading them unbound
     * would throw.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.dialog_share2, container)
        ButterKnife.bind(this, contentView)
        init()
        // Friend slots are requested after the listeners exist, so a slot becomes tappable as soon
        // as its account is filled.
        getFriends()


        return contentView
    }

    private fun init() {
        // Starts the shop-label request before the listeners are wired; its result only writes
        // tvTitle.
        getMuDP()
        // Every platform row passes the video title as both title and description; only the first
        // argument picks the platform in st.
        ll_share_wxhy.setOnClickListener {
            share(0,videoInfo.title,videoInfo.title)
        }
        ll_share_pyq.setOnClickListener {
            share(1,videoInfo.title,videoInfo.title)
        }
        ll_share_wb.setOnClickListener {
            share(2,videoInfo.title,videoInfo.title)
        }
        ll_share_qqkj.setOnClickListener {
            share(3,videoInfo.title,videoInfo.title)
        }
        ll_share_qqhy.setOnClickListener {
            share(4,videoInfo.title,videoInfo.title)
        }
        ll_bottom_jb.setOnClickListener {
            report()
        }
        ll_bottom_sc.setOnClickListener {
            like()
        }
        ll_bottom_fzlj.setOnClickListener {
            copyLink()
        }
        ll_bottom_gdm.setOnClickListener {
            // The code image goes through st with type 7, so a forward record is requested before
            // getGDCode runs; title and description are unused for this type.
            st(7,"","")
        }
        ll_bottom_bgxq.setOnClickListener {
            disLike()
        }
        // An iscollection value of 1 shows the collected icon; any other value shows the plain
        // one.
        if (videoInfo.iscollection==1){
            iv_sc.setImageResource(R.mipmap.ysca)
        }else{
            iv_sc.setImageResource(R.mipmap.sc)
        }
        tv_cancel.setOnClickListener {
            dismiss()
        }


        ll_user_1.setOnClickListener {
            // An empty account means this slot was not filled, for example when the friend list is
            // shorter than this slot's position.
            if (user1Account.isEmpty()) return@setOnClickListener
            sendMsg(user1Account,user1Name)
        }

        ll_user_2.setOnClickListener {
            if (user2Account.isEmpty()) return@setOnClickListener
            sendMsg(user2Account,user2Name)
        }
        ll_user_3.setOnClickListener {
            if (user3Account.isEmpty()) return@setOnClickListener
            sendMsg(user3Account,user3Name)
        }
        ll_user_4.setOnClickListener {
            if (user4Account.isEmpty()) return@setOnClickListener
            sendMsg(user4Account,user4Name)
        }
        ll_user_more.setOnClickListener {
            // Passes type 2 plus the video's title, picture and id, so the friend list screen can
            // send this same video.
            val intent = Intent(activity, FriendListBusnesAcitivty::class.java)
            intent.putExtra("type", 2)
            intent.putExtra("title", videoInfo.title)
            intent.putExtra("picUrl", videoInfo.pic)
            intent.putExtra("id", videoInfo._id)
            startActivity(intent)
        }
    }

    /**
     * Sets tvTitle from the shop response: on failure, a network error text. With code 0 and null
     * data, the label is left unchanged. With islogin 0, a not-logged-in text. Otherwise, the shop
     * name. A body that is null or has a non-zero code gives a no-shop text. Any exception while
     * reading gives the not-logged-in text.
     */
    private fun getMuDP() {
        dpxn().enqueue(object :Callback<DPXX.Bean>{
            override fun onFailure(call: Call<DPXX.Bean>, t: Throwable) {
                tvTitle.text = "网络请求失败，请稍后再试"
            }

            override fun onResponse(call: Call<DPXX.Bean>, response: Response<DPXX.Bean>) {
                try {
                    // With a null body the safe call yields null, which does not equal 0, so that
                    // case falls to the else branch.
                    if(response.body()?.code ==0){
                        if (response.body()?.data==null) return
                        if (response.body()?.data?.islogin==0){
                            tvTitle.text = "未登陆"
                            return
                        }
                        tvTitle.text = "转发时将自动上架至：${response.body()?.data?.name}"
                    }else{
                        tvTitle.text = "当前没有可管理的店铺"
                    }
                }catch (e:Exception){
                    tvTitle.text = "未登陆"
                }
            }
        })
    }



    /**
     * Sends a custom one-to-one IM message whose payload is the JSON bytes of buildVideoData
     * (title, picture, id). The chat opens only after two steps succeed: the send, then the
     * forward request started by st with type 5.
     */
    private fun sendMsg(account: String,name:String) {
        V2TIMManager.getInstance().sendC2CCustomMessage(
            Gson().toJson(
                CustomChatMsgBean.buildVideoData(videoInfo.title,videoInfo.pic,videoInfo._id)
            ).toByteArray(),
            account,
            object : V2TIMValueCallback<V2TIMMessage> {
                override fun onSuccess(msg: V2TIMMessage?) {
                    // Reuses st so that a forward record is also requested; st then opens the chat
                    // with account as peer id and name as chat title.
                    st(5,account,name)
                }

                override fun onError(code: Int, desc: String) {
                    // The error toast shows the IM code and description, so the user sees why the
                    // send failed.
                    ToastUtils.showShort("发送失败($code),$desc")
                }
            }
        )
    }

    /**
     * @param type  0:微信  1：朋友圈  2：微博 3：qq空间  4 QQ好友
     */
    private fun share(type: Int, title: String, dec: String) {
        // A pass-through: the platform index, title and description go to st unchanged.
        st(type, title, dec)
    }

    /**
     * Type codes: 0 to 4 share to WeChat, WeChat Moments, Weibo, QQ zone and QQ. Code 5 opens a
     * chat, 6 copies the link and 7 shows the code image. Any other value only records the
     * forward. For codes 5 and 6 the title and dec parameters carry other data, as noted in their
     * branches.
     */
    private fun st(type:Int,title: String,dec: String){
        // Everything after the forward request happens in onResponse; onFailure is empty, so a
        // failed request leaves no visible trace and skips the chosen action.
        zhuanfa(videoInfo._id,sHipId).enqueue(object : Callback<VideoForward> {
            override fun onResponse(call: Call<VideoForward>?, response: Response<VideoForward>) {
                zhuanfaID = response.body()?.data?.id?:""

                // Web media is built for every type but is only used by codes 1 to 4; for example,
                // a forward id of 42 gives BASE_URL plus /p/shop/videoDetail/videoDetail?id=42.
                var umWeb = UMWeb(XzConfig.BASE_URL + "/p/shop/videoDetail/videoDetail?id=$zhuanfaID")
                umWeb.title = title
                umWeb.description = dec

                when (type) {
                    0 -> {
                        // WeChat friends get a mini-program card instead of the web link. A
                        // profile request runs first, so its invitationNum can be added as the
                        // pocode query parameter.
                        info().enqueue(object :Callback<UserProfile.Bean>{
                            override fun onFailure(call: Call<UserProfile.Bean>, t: Throwable) {
                                ToastUtils.showLong("数据处理失败,$t")
                            }

                            override fun onResponse(
                                call: Call<UserProfile.Bean>,
                                response: Response<UserProfile.Bean>
                            ) {
                                // Example: forward id 42 and invitationNum A1 give a = BASE_URL +
                                // /p/shop/videoDetail/videoDetail?id=42&pocode=A1, and b is the
                                // same text without BASE_URL. A null invitationNum is written into
                                // the link as the text null.
                                val a = XzConfig.BASE_URL + "/p/shop/videoDetail/videoDetail?id=$zhuanfaID&pocode=${response.body()?.data?.invitationNum}"
                                val b ="/p/shop/videoDetail/videoDetail?id=$zhuanfaID&pocode=${response.body()?.data?.invitationNum}"
                                log("小程序：\n a = $a\ntitle:$title\ndec:$dec")
                                log("小程序：\n b = $b\ntitle:$title\ndec:$dec")
                                val umWeb = UMMin(a)
                                umWeb!!.setThumb(UMImage(activity, videoInfo.pic))
                                // An empty title or description is replaced by two spaces, so the
                                // card never gets an empty text.
                                umWeb!!.title = if (title.isEmpty()) "  " else title
                                umWeb!!.description = if (dec.isEmpty()) "  " else dec

                                umWeb!!.setPath(b)
                                umWeb!!.setUserName("YOUR_MINIPROGRAM_USERNAME")
                                ShareAction(activity).withMedia(umWeb)
                                    .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(null)
                                    .share()
                            }

                        })
                    }
                    1 -> {
                        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(null).withMedia(umWeb).share()
                    }
                    2 -> {
                        ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).setCallback(null)
                            .withMedia(umWeb).share()
                    }
                    3 -> {
                        ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).setCallback(null)
                            .withMedia(umWeb).share()
                    }
                    4 -> {
                        ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).setCallback(null)
                            .withMedia(umWeb).share()
                    }
                    // For this code, title carries the peer account and dec the display name, both
                    // passed in by sendMsg.
                    5 ->{
                        val chatInfo = ChatInfo()
                        chatInfo.type = 1
                        chatInfo.id = title
                        chatInfo.chatName = dec
                        // The intent is built on CommonUtils.getContext(), and NEW_TASK is added
                        // below, while the fragment's own startActivity launches it.
                        val intent = Intent(CommonUtils.getContext(), ChatActivity::class.java)
                        intent.putExtra(shop.gedian.www.data.Constant.CHAT_INFO, chatInfo as java.io.Serializable)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                    6->{
                        // If the fragment is no longer attached, context is null and the return
                        // leaves onResponse, so nothing is copied and no toast appears.
                        val cmb = (context ?: return).getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Copies the same web link that codes 1 to 4 share, built from the forward
                        // id just received.
                        cmb.primaryClip = ClipData.newPlainText(null, XzConfig.BASE_URL + "/p/shop/videoDetail/videoDetail?id=$zhuanfaID")
                        ToastUtils.showShort("复制成功")
                    }
                    7->{
                        // The forward id is not used here; getGDCode requests the image by the
                        // video id.
                        getGDCode()
                    }
                    else -> {
                    }
                }
            }

            override fun onFailure(call: Call<VideoForward>, t: Throwable) {

            }

        })
    }

    /**
     * The request envelope wraps the video id as JSON in requestData, next to requestUri. Each
     * index is read in its own try block, so a short list stops filling at its end and the earlier
     * slots are kept. Example: two friends fill slots 1 and 2; get(2) throws, that exception is
     * caught, and slots 3, 4 and the more button stay as laid out.
     */
    private fun getFriends(){
        val str = Gson().toJson(mapOf("id" to videoInfo._id))
        val map = mapOf("requestSystem" to "", "requestUri" to "/tximapi/getMyFriends", "requestData" to str)

        XzRetrofitClient.zsGetRequestClient().getFriends(heads, map).enqueue(object : Callback<FriendList.FriendBean> {
            override fun onResponse(call: Call<FriendList.FriendBean>?, response: Response<FriendList.FriendBean>?) {
                // A response is assumed to be present. A non-successful HTTP status leaves every
                // slot untouched.
                if (response!!.isSuccessful) {
                    val data = response.body()?.data?.data
                    try {
                        // Null data gives null here and hides the container. An empty list throws
                        // on get(0), and the catch below hides it as well.
                        if (data?.get(0) != null) {
                            civ_user_1.visibility = View.VISIBLE
                            tv_user_1.visibility = View.VISIBLE
                            civ_user_1.loadImage(data[0].friendpic)
                            tv_user_1.text = data[0].friendname
                            user1Account = data[0].account
                            user1Name = data[0].friendname
                        } else {
                            ll.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        ll.visibility = View.GONE
                    }

                    try {
                        if (data?.get(1) != null) {
                            civ_user_2.visibility = View.VISIBLE
                            tv_user_2.visibility = View.VISIBLE
                            civ_user_2.loadImage(data[1].friendpic)
                            tv_user_2.text = data[1].friendname
                            user2Account = data[1].account
                            user2Name = data[1].friendname
                        }
                    } catch (e: Exception) {
                    }

                    try {
                        if (data?.get(2) != null) {
                            civ_user_3.visibility = View.VISIBLE
                            tv_user_3.visibility = View.VISIBLE
                            civ_user_3.loadImage(data[2].friendpic)
                            tv_user_3.text = data[2].friendname
                            user3Account = data[2].account
                            user3Name = data[2].friendname
                        }
                    } catch (e: Exception) {
                    }

                    try {
                        if (data?.get(3) != null) {
                            civ_user_4.visibility = View.VISIBLE
                            tv_user_4.visibility = View.VISIBLE
                            civ_user_4.loadImage(data[3].friendpic)
                            tv_user_4.text = data[3].friendname
                            user4Account = data[3].account
                            user4Name = data[3].friendname
                            // The more button appears only when a fourth friend exists.
                            ll_user_more.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onFailure(call: Call<FriendList.FriendBean>?, t: Throwable?) {
                com.tencent.qcloud.ugckit.utils.ToastUtil.toastLongMessage("数据解析失败")
            }
        })
    }

    /**
     * Opens a full-screen form. Submit needs non-empty text. The form is closed once the request
     * returns, whether it succeeded or failed, and the success toast appears only for an HTTP
     * success.
     */
    private fun report(){
        FullScreenDialog.show(activity as AppCompatActivity, R.layout.bottom_jb2, object :FullScreenDialog.OnBindView{
            override fun onBind(dialog: FullScreenDialog?, view: View?) {
                view!!.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                    dialog!!.doDismiss()
                }
                view!!.findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
                    val content = view.findViewById<EditText>(R.id.et_put).text.toString()
                    if (content.isEmpty()){
                        ToastUtils.showShort("请输入举报内容")
                        return@setOnClickListener
                    }

                    val str = Gson().toJson(mapOf(
                        "id" to videoInfo._id,
                        "content" to content
                    ))
                    // Same envelope format as the other requests: an empty requestSystem, the
                    // endpoint path, and the JSON body.
                    val map = mapOf("requestSystem" to "", "requestUri" to "/videoapi/addVideoReport", "requestData" to str)

                    XzRetrofitClient.zsGetRequestClient().sendRequest(heads, map).enqueue(object :Callback<BaseRe>{
                        override fun onResponse(call: Call<BaseRe>?, response: Response<BaseRe>?) {
                            dialog!!.doDismiss()

                            if (response!!.isSuccessful) {
                                ToastUtils.showShort("举报成功")
                            }
                        }

                        override fun onFailure(call: Call<BaseRe>?, t: Throwable?) {
                            dialog!!.doDismiss()
                            com.tencent.qcloud.ugckit.utils.ToastUtil.toastLongMessage("数据解析失败")
                        }

                    })
                }
            }
        }).setCancelable(true)
            .setCancelButton("取消")
            .setTitle("举报")
    }

    /**
     * The same request is sent whatever the current state. On an HTTP success the local flag and
     * icon flip; for example, iscollection 1 becomes 0 and the plain icon is shown. A failure
     * changes nothing.
     */
    private fun like(){
        val str = Gson().toJson(mapOf(
            "id" to videoInfo._id
        ))
        val map = mapOf("requestSystem" to "", "requestUri" to "/videoapi/addVideoCollection", "requestData" to str)

        XzRetrofitClient.zsGetRequestClient().sendRequest(heads, map).enqueue(object :Callback<BaseRe>{
            override fun onResponse(call: Call<BaseRe>?, response: Response<BaseRe>?) {
                if (response!!.isSuccessful){
                    if (videoInfo.iscollection==1){
                        iv_sc.setImageResource(R.mipmap.sc)
                        videoInfo.iscollection=0
                    }else{
                        iv_sc.setImageResource(R.mipmap.ysca)
                        videoInfo.iscollection = 1
                    }
                }
            }

            override fun onFailure(call: Call<BaseRe>?, t: Throwable?) {
                com.tencent.qcloud.ugckit.utils.ToastUtil.toastLongMessage("数据解析失败")
            }

        })
    }

    private fun copyLink(){
        // Copying goes through st with type 6, so the copied link carries a fresh forward id.
        st(6,"","")
    }

    /**
     * A progress dialog is shown before the request and closed in both callbacks. On success, a
     * dialog shows the image named by data.pic. A long press on it offers one option, which
     * downloads the image and copies it to gedian/gedian.jpg under external storage.
     */
    internal fun getGDCode() {
        val str = Gson().toJson(mapOf(
            "id" to videoInfo._id
        ))
        val map = mapOf("requestSystem" to "", "requestUri" to "/videoapi/getVideoSharepic", "requestData" to str)
        val progressDialogUtil = ProgressDialogUtil(activity)
        progressDialogUtil.showProgressDialog()
        XzRetrofitClient.zsGetRequestClient().getGDM(heads, map)
            .enqueue(object : Callback<CODE.A> {
                override fun onResponse(call: Call<CODE.A>, response: Response<CODE.A>) {
                    progressDialogUtil.dismissProgressDialog()
                    if (response.isSuccessful) {
                        CustomDialog.show(activity as AppCompatActivity, R.layout.iiii,
                            object : CustomDialog.OnBindView {
                                override fun onBind(dialog: CustomDialog, v: View?) {
                                    val ivqr = v!!.findViewById<ImageView>(R.id.ivqr)
                                    // The preview loads pic through loadImage, while the download
                                    // below prepends XzConfig.IMAGEHEAND to the same pic value.
                                    ivqr.loadImage(response.body()?.data?.pic)
                                    ivqr.setOnLongClickListener(object :
                                        View.OnLongClickListener {
                                        override fun onLongClick(v: View): Boolean {
                                            CustomSelectDialog(activity,
                                                R.style.transparentFrameWindowStyle,
                                                object : CustomSelectDialog.SelectDialogListener {
                                                    override fun onItemClick(
                                                        v: AdapterView<*>?,
                                                        arg1: View?,
                                                        position: Int,
                                                        arg3: Long
                                                    ) {
                                                        // Only position 0 exists, because the select dialog
                                                        // is given a one-item list.
                                                        when (position) {
                                                            0 -> Observable.create(
                                                                ObservableOnSubscribe<File> { emitter ->
                                                                    try {
                                                                        // The Glide get() call blocks until the file is
                                                                        // ready, which is why this work runs under
                                                                        // subscribeOn(Schedulers.io()).
                                                                        val download =
                                                                            Glide.with(context!!)
                                                                                .load(XzConfig.IMAGEHEAND+response.body()?.data?.pic)
                                                                                .downloadOnly(
                                                                                    480,
                                                                                    800
                                                                                )
                                                                                .get()
                                                                        val copied = FileUtils.copy(
                                                                            download,
                                                                            File(
                                                                                File(
                                                                                    Environment.getExternalStorageDirectory(),
                                                                                    "gedian"
                                                                                ).absolutePath + "/gedian.jpg"
                                                                            )
                                                                        )
                                                                        // Only a successful copy emits a value, and the
                                                                        // main-thread subscriber turns that value into the
                                                                        // success toast. A failed copy or an exception emits
                                                                        // nothing and shows a failure toast instead.
                                                                        if (copied) {
                                                                            emitter.onNext(
                                                                                download
                                                                            )
                                                                        } else {
                                                                            ToastUtils.showShort("保存失败")
                                                                        }
                                                                    } catch (e: Exception) {
                                                                        ToastUtils.showShort("保存失败")
                                                                    }
                                                                }).subscribeOn(Schedulers.io())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe {
                                                                    ToastUtils.showShort("保存成功")
                                                                }
                                                        }
                                                    }
                                                }, arrayListOf("保存到相册")).show()
                                            // Returning true consumes the long press.
                                            return true
                                        }
                                    })
                                    // The close icon dismisses only this image dialog; the share
                                    // sheet stays open.
                                    v!!.findViewById<ImageView>(R.id.ivclose).setOnClickListener {
                                        dialog.doDismiss()
                                    }
                                }

                            })
                    }
                }

                override fun onFailure(call: Call<CODE.A>, t: Throwable) {
                    com.tencent.qcloud.ugckit.utils.ToastUtil.toastLongMessage("数据解析失败")
                    progressDialogUtil.dismissProgressDialog()
                }

            })
    }


    /**
     * Writes the bitmap to gedian/groupQRFile.jpg under external storage, then inserts it into
     * MediaStore, broadcasts a media scan and shows a toast. The given dialog is dismissed on
     * every path. A failed write returns early; a failed MediaStore insert still goes on to the
     * scan and the toast.
     */
    fun saveBitmap(bm: Bitmap, cd: CustomDialog) {
        val tmpDir = File(Environment.getExternalStorageDirectory(), "gedian")
        // mkdir creates only the last folder, so this relies on the external storage root already
        // existing.
        if (!tmpDir.exists()) {
            tmpDir.mkdir()
        }
        val img = File(tmpDir, "groupQRFile.jpg")
        // Any earlier file with the same name is removed before the new one is written.
        if (img.exists()) {
            img.delete()
        }
        try {
            val fos = FileOutputStream(img)
            bm.compress(Bitmap.CompressFormat.PNG, 90, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            cd.doDismiss()
            return
        } catch (e: IOException) {
            e.printStackTrace()
            cd.doDismiss()
            return
        }

        try {
            MediaStore.Images.Media.insertImage(
                activity?.getContentResolver(), img.getAbsolutePath(),
                "groupQRFile.jpg", null)
        } catch (e: Exception) {
            e.printStackTrace()
            cd.doDismiss()
        }

        // The scan broadcast points at the written file, so media apps can list it.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(img)
        intent.data = uri
        activity?.sendBroadcast(intent)

        toast("保存成功")
        cd.doDismiss()
    }

    /**
     * Sends the no-interest mark for this video; only an HTTP success shows the confirmation
     * toast, and a failure shows an error toast.
     */
    private fun disLike(){
        val str = Gson().toJson(mapOf(
            "id" to videoInfo._id
        ))
        val map = mapOf("requestSystem" to "", "requestUri" to "/videoapi/addNoInterest", "requestData" to str)

        XzRetrofitClient.zsGetRequestClient().sendRequest(heads, map).enqueue(object :Callback<BaseRe>{
            override fun onResponse(call: Call<BaseRe>?, response: Response<BaseRe>?) {
                if (response!!.isSuccessful){
                    ToastUtils.showShort("标记成功")
                }
            }

            override fun onFailure(call: Call<BaseRe>?, t: Throwable?) {
                com.tencent.qcloud.ugckit.utils.ToastUtil.toastLongMessage("数据解析失败")
            }

        })
    }


    /**
     * Screen height in pixels minus 800; for example, a 2340 px screen gives 1540.
     */
    override fun getHeight(): Int {
        return resources.displayMetrics.heightPixels - 800
    }
}
