package shop.gedian.www.live2

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.codingending.popuplayout.PopupLayout
import com.kongzue.dialog.v3.FullScreenDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ITXLivePushListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import org.jetbrains.anko.setTextColorResource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.R
import shop.gedian.www.data.XzConfig
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.Live
import shop.gedian.www.zww.LiveCustomMsgBean
import shop.gedian.www.zww.LiveCustomMsgData
import shop.gedian.www.zww.LiveSharedPic
import shop.gedian.www.zww.LiveShopShowTimeData
import shop.gedian.www.zww.buildImageUrl
import shop.gedian.www.zww.getShareLivePic
import shop.gedian.www.zww.likeOrDisLike_
import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.toJson
import shop.gedian.www.zww.toast

class LiveActivity : AppCompatActivity(), ITXLivePushListener, ITXLivePlayListener {
    var dpPopupLayout: PopupLayout? = null

    lateinit var liveUserId: String

    lateinit var roomID: String

    lateinit var liveContent: String

    lateinit var liveShopInfo: Live.Shopinfo

    lateinit var liveType: LiveType

    private val gldpAdapter: BaseQuickAdapter<LiveShopShowTimeData, BaseViewHolder> = GldpAdapter(this, R.layout.live_bottom_rv_item3)

    var showTimeShopData: List<LiveShopShowTimeData>? = null

    // type 0 switches the button back to "subscribe", any other value marks it as subscribed
    private fun likeOrDisLike(type: Int) {
        // The request is the same for both directions; only the label and colour applied after a
        // code 0 reply depend on type. A non-zero code or an empty body leaves the button
        // unchanged and shows no message.
        likeOrDisLike_(liveUserId).enqueue(object : Callback<BaseRe> {
            override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.code == 0) {
                            if (type == 0) {
                                tvLike.text = "订阅"
                                tv_like_or?.text="订阅"
                                tvLike.setTextColorResource(R.color.red)
                            } else {
                                // Only the subscribe direction is announced to the room. The
                                // logged-in user's profile is fetched first, and the message goes
                                // out from that callback.
                                sendLikeMsg()
                                tvLike.text = "已订阅"
                                tv_like_or?.text="已订阅"
                                tvLike.setTextColorResource(R.color.release)
                            }

                        }
                    }
                }
            }

            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                toast(this@LiveActivity, "操作失败，网络异常")
            }
        })
    }

    private fun sendLikeMsg() {
        V2TIMManager.getInstance().getUsersInfo(
                arrayListOf(V2TIMManager.getInstance().loginUser),
                SendLikeMsgCallback(this)
        )
    }

    var user: V2TIMUserFullInfo? = null

    /**
     * Requires roomID to be set, since it is used as the IM group ID. A missing avatar URL or
     * nickname is sent as an empty string, so neither field is ever null in the payload.
     */
    internal fun sendInputMsg(msg: String) {
        if (user != null) {
            val data = LiveCustomMsgData(msg, user?.faceUrl
                    ?: "", 1, "", user?.nickName
                    ?: "", V2TIMManager.getInstance().loginUser)
            // The JSON is sent as bytes in the platform default charset, which is UTF-8 on
            // Android. The 1 is passed as the message priority.
            V2TIMManager.getInstance().sendGroupCustomMessage(
                    toJson(LiveCustomMsgBean(data)).toByteArray(),
                    roomID, 1,
                    SendInputMsgCallback(this, msg)
            )
        } else {
            // the own profile is not loaded yet, fetch it before sending
            V2TIMManager.getInstance().getUsersInfo(
                    arrayListOf(V2TIMManager.getInstance().loginUser),
                    SendInputMsgUserCallback(this, msg)
            )
        }

    }




    private fun showSharePop() {
        val view = View.inflate(this, R.layout.live_share_bottom, null)
        val layout = PopupLayout.init(this, view)
        view.findViewById<TextView>(R.id.tvClose).setOnClickListener(ShowSharePopCloseListener(layout))
        // Each option dismisses the sheet right after starting its action, so the network
        // callbacks run after the sheet is gone.
        view.findViewById<LinearLayout>(R.id.ll_wx).setOnClickListener {
            sharedToWx()
            layout.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_hb).setOnClickListener {
            loadSharePic()
            layout.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_cc).setOnClickListener {
            loadSharePicToC()
            layout.dismiss()
        }
        layout.setUseRadius(true)
        layout.show(PopupLayout.POSITION_BOTTOM)
    }






    private fun showReportDialog() {
        FullScreenDialog.show(this, R.layout.bottom_jb2,ShowReportDialogBind(this))
                .setCancelable(true)
                .setCancelButton("取消")
                .setTitle("举报")

    }

    /**
     * This field is shared by both share-picture flows. Starting one flow replaces the reference,
     * so a pending callback dismisses whichever dialog is current.
     */
    var tipDialog: TipDialog? = null

    private fun loadSharePic() {
        tipDialog = WaitDialog.build(this)
        tipDialog?.setMessage("生成中...")
        tipDialog?.show()
        getShareLivePic(roomID, object : Callback<LiveSharedPic> {
            override fun onResponse(call: Call<LiveSharedPic>, response: Response<LiveSharedPic>) {
                // Both callbacks dismiss the wait dialog first, so it closes on every outcome. A
                // non-zero code or an empty body closes it with no message.
                tipDialog?.doDismiss()
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.code == 0) {
                            val view = View.inflate(this@LiveActivity, R.layout.live_share_pic, null)
                            val layout = PopupLayout.init(this@LiveActivity, view)
                            view.findViewById<TextView>(R.id.tvClose).setOnClickListener(LoadSharePicCloseListener(layout))
                            view.findViewById<ImageView>(R.id.ivv).run {
                                // The data is passed as returned, while loadSharePicToC runs
                                // buildImageUrl on the same field before sharing.
                                loadImage(this, response.body()?.data)
                            }
                            layout.setWidth(300, true)
                            layout.show(PopupLayout.POSITION_CENTER)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<LiveSharedPic>, t: Throwable) {
                tipDialog?.doDismiss()
                toast(this@LiveActivity, "生成失败," + t)
            }
        })
    }

    private fun loadSharePicToC() {
        tipDialog = WaitDialog.build(this)
        tipDialog?.setMessage("获取分享链接中...")
        tipDialog?.show()
        getShareLivePic(roomID, object : Callback<LiveSharedPic> {
            override fun onResponse(call: Call<LiveSharedPic>, response: Response<LiveSharedPic>) {
                tipDialog?.doDismiss()
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.code == 0) {
                            // The picture goes to WeChat Moments as an image. With a null
                            // callback, the share result is never observed.
                            ShareAction(this@LiveActivity)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(null)
                                    .withMedia(UMImage(this@LiveActivity, response.body()?.data?.buildImageUrl()))
                                    .share()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<LiveSharedPic>, t: Throwable) {
                tipDialog?.doDismiss()
                toast(this@LiveActivity, "分享失败," + t)
            }
        })
    }

    private fun sharedToWx() {
        // The web URL and the mini program path open the same detail page keyed by roomID. The
        // path has no leading slash and no base URL. liveShopInfo and liveContent must already be
        // set, or the lateinit access throws.
        val url = XzConfig.BASE_URL + "/p/live/detail/detail?id=" + roomID
        val mMin = UMMin(url)
        mMin.setThumb(UMImage(this, liveShopInfo.logo.buildImageUrl()))
        mMin.title = liveContent
        mMin.description = liveShopInfo.name

        mMin.setPath("p/live/detail/detail?id=" + roomID)
        mMin.setUserName("YOUR_MINI_PROGRAM_ID")
        ShareAction(this).withMedia(mMin).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(null)
                .share()
    }

    /**
     * Each call inflates a new view and replaces dpPopupLayout, and the one adapter is reattached
     * to the new RecyclerView.
     */
    internal fun showPopDp() {
        val view = View.inflate(this, R.layout.live_shop_bottom_dp, null)
        dpPopupLayout = PopupLayout.init(this, view)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dpPopupLayout?.dismiss()
        }
        val tvgldp = view.findViewById<TextView>(R.id.tvgldp)
        tvgldp.text = "${showTimeShopData?.size}个关联的店铺"
        val rvgldp = view.findViewById<RecyclerView>(R.id.rvgldp)
        rvgldp.layoutManager = LinearLayoutManager(this)
        rvgldp.adapter = gldpAdapter
        // A player never sees the linked-shop list. Other roles see it only when showTimeShopData
        // holds at least one entry.
        if (liveType === LiveType.PLAYER) {
            tvgldp.visibility = View.GONE
            rvgldp.visibility = View.GONE
        } else {
            if (showTimeShopData != null && showTimeShopData!!.isNotEmpty()) {
                tvgldp.visibility = View.VISIBLE
                rvgldp.visibility = View.VISIBLE
            } else {
                tvgldp.visibility = View.GONE
                rvgldp.visibility = View.GONE
            }
        }
        gldpAdapter.setNewData(showTimeShopData)
        dpPopupLayout?.setUseRadius(true)
        dpPopupLayout?.show(PopupLayout.POSITION_BOTTOM)
    }


}
