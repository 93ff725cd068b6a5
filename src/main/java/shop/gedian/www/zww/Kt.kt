/*
 * Collects the app's shared top-level helpers: request builders for the backend, group custom-data
 * access through the Tencent IM SDK, Glide image loading, log and toast shortcuts,
 * pinned-conversation storage, small dialogs, QR text parsing and Gson serialization. Each request
 * builder wraps a Gson-encoded inner map under "requestData", next to a "requestUri" and an empty
 * "requestSystem", and sends it with the headers from getHeads(). getHeads() re-reads the stored
 * "h5LoginData" preference on every call and overwrites the global mH5LoginData. Login data must
 * therefore be saved before calls carry headers; several helpers return early or return null when
 * the headers are empty. The "topChatsKey" preference holds pinned conversation ids as one
 * comma-joined string; the add and remove helpers write it, while sort, isTopChat and
 * getTopChatConversionIds read it.
 */
package shop.gedian.www.zww

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.ShareDialog
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMUserInfo
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets

import kotlin.random.Random

import okhttp3.RequestBody

import okio.Buffer

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.R
import shop.gedian.www.api.XzRequestClient
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.data.XzConfig
import shop.gedian.www.imbase.component.gatherimage.SynthesizedImageView
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.utils.SharedPreferencesUtil
import shop.gedian.www.utils.ToastUtils
import shop.gedian.www.zww.news.TCVideoPickerActivity
import shop.gedian.www.zww.news.TCVideoRecordActivity

// 是否已经初始化
var isInit = false
//登录信息
var mH5LoginData: H5LoginData? = null

/**
 * Pool used by getRandomColor. "#FE0302" appears twice among the 11 entries, so it is drawn with
 * probability 2/11 and every other entry with 1/11.
 */
val colorArr = arrayOf(
    "#dd0000",
    "#F90022",
    "#00BC1B",
    "#2d44f4",
    "#ffff00",
    "#FE0302",
    "#FE0302",
    "#FFAA02",
    "#FFD302",
    "#A0EE00",
    "#00CD00",
)

@JvmField
var videoDetailId = ""

/**
 * Random.nextInt(size) yields an index in 0 until 11, so every entry can be picked. parseColor
 * accepts these "#RRGGBB" strings, but any malformed entry added later would throw here.
 */
fun getRandomColor(): Int {
    val indexdd = Random.nextInt(colorArr.size)
    return Color.parseColor(colorArr[indexdd])
}

/**
 * Read-modify-write of one key in a group's custom data. The group's whole custom map is fetched,
 * the key is set to the value's bytes, and the full map is written back. On success the callback
 * gets the value that was written; either failure passes the SDK's message, or "" when that
 * message is null.
 */
fun TIMGroupManager.updateCustomData(
    roomID: String,
    key: String,
    value: String,
    calback: onGetGroupCustomData?
) {
    // The read always goes through TIMGroupManager.getInstance(); only the modify call below uses
    // the receiver.
    TIMGroupManager.getInstance()
        .getGroupInfo(arrayListOf(roomID),
            object : TIMValueCallBack<List<TIMGroupDetailInfoResult?>?> {
                override fun onSuccess(p0: List<TIMGroupDetailInfoResult?>?) {
                    // Only one room id was requested, so only the first result is used.
                    val custom = p0?.get(0)?.custom
                    //set key value
                    custom?.put(key, value.toByteArray())
                    val param = TIMGroupManager.ModifyGroupInfoParam(roomID)
                    // The complete map is sent back, so keys other than the changed one keep their
                    // current values.
                    param.customInfo = custom!!
                    this@updateCustomData.modifyGroupInfo(
                        param,
                        object : TIMCallBack {
                            override fun onSuccess() {
                                calback?.onSucc(value)
                            }

                            override fun onError(p0: Int, p1: String?) {
                                calback?.onError(p1 ?: "")
                            }

                        })
                }


                override fun onError(p0: Int, p1: String?) {
                    calback?.onError(p1 ?: "")
                }

            })
}

/**
 * Looks up one key in the group's custom data and passes its bytes to onSucc as a String, decoded
 * as UTF-8 by Kotlin's String(ByteArray). A stored null value gives "". A null result list or a
 * missing key ends in onError("错误").
 */
fun TIMGroupManager.getCustomData(
    roomID: String,
    key: String,
    calback: onGetGroupCustomData
) {
    TIMGroupManager.getInstance()
        .getGroupInfo(arrayListOf(roomID),
            object : TIMValueCallBack<List<TIMGroupDetailInfoResult?>?> {
                override fun onSuccess(p0: List<TIMGroupDetailInfoResult?>?) {
                    p0?.let {
                        p0[0]?.custom?.keys?.forEach {
                            if (it == key) {
                                calback.onSucc(
                                    String(
                                        (p0[0]?.custom?.get(key) as ByteArray?) ?: ByteArray(0)
                                    )
                                )
                                // forEach is inline, so this return leaves onSuccess itself; after
                                // a hit, the onError call below is never reached.
                                return
                            }
                        }
                    }
                    calback.onError("错误")
                }

                override fun onError(p0: Int, p1: String?) {
                    calback.onError(p1 ?: "")
                }

            })
}

/**
 * Java-facing form that takes the manager as an argument. The JvmName is required because the
 * extension compiles to a static method with the same name and parameter list.
 */
@JvmName("updateCustomDataOf")
fun updateCustomData(manager: TIMGroupManager, roomID: String, key: String, value: String, calback: onGetGroupCustomData?) =
    manager.updateCustomData(roomID, key, value, calback)

@JvmName("getCustomDataOf")
fun getCustomData(manager: TIMGroupManager, roomID: String, key: String, calback: onGetGroupCustomData) =
    manager.getCustomData(roomID, key, calback)

/**
 * Asks for page "1" with size Int.MAX_VALUE (serialized as 2147483647), so all comments of the
 * video come back in one page. The page is sent as a string and the size as a number.
 */
fun getRs(videoid: String): Call<Comm.CommBean> {
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/videoapi/getVideoComment",
        "requestData" to Gson().toJson(
            mapOf(
                "page" to "1",
                "size" to Int.MAX_VALUE,
                "videoid" to videoid,
            )
        ),
    )
    // getHeads() yields an empty map when no login data is stored. The call is still built and
    // returned in that case.
    return XzRetrofitClient.zsGetRequestClient().getCommList(getHeads(), mapOf)
}

/**
 * 签到 签退
 */
fun callSetviceInOrOut(roomID: String, type: String): Call<BaseRe> {
    // The type argument is passed through unchanged; the room id travels under the key "id".
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/liveapi/signAudience",
        "requestData" to Gson().toJson(
            mapOf(
                "id" to roomID,
                "type" to type,
            )
        ),
    )
    return XzRetrofitClient.zsGetRequestClient().sendRequest(getHeads(), mapOf)
}

/**
 * 排行榜
 */
fun getLiveYqRank(roomID: String, type: String, page: Int, size: Int, keyword: String?): Call<BaseRe5> {
    // Gson's default settings drop map entries whose value is null, so a null keyword is left out
    // of the JSON instead of being sent as null.
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/liveapi/getLiveYqRank",
        "requestData" to Gson().toJson(
            mapOf(
                "liveid" to roomID,
                "type" to type,
                "page" to page,
                "size" to size,
                "keyword" to keyword,
            )
        ),
    )
    // Uses sendRequest5 so the body is parsed as BaseRe5, the same shape getMyLiveYq uses.
    return XzRetrofitClient.zsGetRequestClient().sendRequest5(getHeads(), mapOf)
}

/**
 * 排行榜
 */
fun getMyLiveYq(roomID: String, page: Int, size: Int, keyword: String?): Call<BaseRe5> {
    // Same as getLiveYqRank but without the type field, and sent to getMyLiveYq.
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/liveapi/getMyLiveYq",
        "requestData" to Gson().toJson(
            mapOf(
                "liveid" to roomID,
                "page" to page,
                "size" to size,
                "keyword" to keyword,
            )
        ),
    )
    return XzRetrofitClient.zsGetRequestClient().sendRequest5(getHeads(), mapOf)
}

/**
 * Both branches post to the same URI. When isReComm is true, foruid and commentid are added so the
 * comment targets an earlier one; when it is false, only the video id and content are sent. Null
 * arguments are omitted by Gson's defaults.
 */
fun sendReComm(isReComm: Boolean, videoid: String, content: String?, foruid: String?, commentid: String?): Call<BaseRe> {
    val mapOf = if (isReComm) {
        mapOf(
            "requestSystem" to "",
            "requestUri" to "/videoapi/addVideoComment",
            "requestData" to Gson().toJson(
                mapOf(
                    "id" to videoid,
                    "content" to content,
                    "foruid" to foruid,
                    "commentid" to commentid,
                )
            ),
        )
    } else {
        mapOf(
            "requestSystem" to "",
            "requestUri" to "/videoapi/addVideoComment",
            "requestData" to Gson().toJson(
                mapOf(
                    "id" to videoid,
                    "content" to content,
                )
            ),
        )
    }
    return XzRetrofitClient.zsGetRequestClient().sendRequest(getHeads(), mapOf)
}

/**
 * Sends only the comment id; the response is read through the generic BaseRe shape.
 */
fun likeComm(id: String): Call<BaseRe> {
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/videoapi/doCommentPraise",
        "requestData" to Gson().toJson(
            mapOf(
                "id" to id,
            )
        ),
    )
    return XzRetrofitClient.zsGetRequestClient().sendRequest(getHeads(), mapOf)
}

fun getHomeTips(): Call<HomeTip> {
    // requestData always carries the fixed pair "id" to "id"; nothing from the caller goes into
    // it.
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/admin/getHomeTips",
        "requestData" to Gson().toJson(
            mapOf(
                "id" to "id",
            )
        ),
    )
    return XzRetrofitClient.zsGetRequestClient().getHomeTip(getHeads(), mapOf)
}

fun ckProject(): Call<ProjectGuide> {
    // Unlike the other builders, this map carries only the empty "requestSystem" key, with no
    // requestUri or requestData.
    val mapOf = mapOf(
        "requestSystem" to "",
    )
    return XzRetrofitClient.zsGetRequestClient().ckProject(getHeads(), mapOf)
}

fun getCommonlyTips(): Call<AlwasBean> {
    // The inner map has an empty key and an empty value, so requestData is the JSON text {"":""}.
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/shopapi/getCommonlyTips",
        "requestData" to Gson().toJson(
            mapOf(
                "" to "",
            )
        ),
    )
    return XzRetrofitClient.zsGetRequestClient().getCommonlyTips(getHeads(), mapOf)
}

fun addCommonlyTips(content: String): Call<BaseRe> {
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/shopapi/addCommonlyTips",
        "requestData" to Gson().toJson(
            mapOf(
                "content" to content,
            )
        ),
    )
    return XzRetrofitClient.zsGetRequestClient().sendRequest(getHeads(), mapOf)
}

/**
 * Plain logcat debug line under a fixed tag; networkLog below formats its text as JSON through
 * LogUtils instead.
 */
fun log(msg: String) {
    Log.d("各店日志", msg)
}

fun networkLog(msg: String) {
    LogUtils.json("网络日志", msg)
}

fun getMyVideoList(): Call<MyVBean> {
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/videoapi/getMyVideoList",
        "requestData" to Gson().toJson(
            mapOf(
                "" to "",
            )
        ),
    )
    return XzRetrofitClient.zsGetRequestClient().getMyVideoList(getHeads(), mapOf)
}

/**
 * A null type sends an empty-key pair plus keyword; any non-null type, even "", sends type plus
 * keyword. Under Gson's defaults, a null keyword is omitted in both branches.
 */
fun getJLG(type: String? = null, keyword: String? = null): Call<JLGGG.JLGG> {
    val mapOf = if (type == null) mapOf(
        "requestSystem" to "",
        "requestUri" to "/shopapi/getShopSolitaireList",
        "requestData" to Gson().toJson(
            mapOf(
                "" to "",
                "keyword" to keyword,
            )
        ),
    ) else mapOf(
        "requestSystem" to "",
        "requestUri" to "/shopapi/getShopSolitaireList",
        "requestData" to Gson().toJson(
            mapOf(
                "type" to type,
                "keyword" to keyword,
            )
        ),
    )
    return XzRetrofitClient.zsGetRequestClient().jlg(getHeads(), mapOf)
}

/**
 * isMy chooses the endpoint. The type argument is ignored when isMy is true, and status "2" is
 * sent in both cases.
 */
fun getMaterialList(type: String? = null, isMy: Boolean): Call<SucaiB.Bean> {
    val mapOf = if (isMy)
        mapOf(
            "requestSystem" to "",
            "requestUri" to "/materialapi/getMyMaterialList",
            "requestData" to Gson().toJson(
                mapOf(
                    "status" to "2",
                )
            ),
        ) else mapOf(
        "requestSystem" to "",
        "requestUri" to "/materialapi/getMaterialList",
        "requestData" to Gson().toJson(
            mapOf(
                "status" to "2",
                "type" to type,
            )
        ),
    )
    return XzRetrofitClient.zsGetRequestClient().getMaterialList(getHeads(), mapOf)
}

/**
 * Filters the help list by category title; the title is passed through unchanged.
 */
fun getjc(title: String): Call<GDJC> {
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/help/getHelpList",
        "requestData" to Gson().toJson(
            mapOf(
                "categorytitle" to title,
            )
        ),
    )
    return XzRetrofitClient.zsGetRequestClient().getJC(getHeads(), mapOf)
}

fun getManagerShop(): Call<ShopMannageBean> {
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/shopapi/getManagerShop",
        "requestData" to Gson().toJson(
            mapOf(
                "content" to "",
            )
        ),
    )
    return XzRetrofitClient.zsGetRequestClient().getManagerShop(getHeads(), mapOf)
}

/**
 * Mirror of addCommonlyTips: same body shape, but aimed at the delete URI.
 */
fun delCommonlyTips(content: String): Call<BaseRe> {
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/shopapi/delCommonlyTips",
        "requestData" to Gson().toJson(
            mapOf(
                "content" to content,
            )
        ),
    )
    return XzRetrofitClient.zsGetRequestClient().sendRequest(getHeads(), mapOf)
}

/**
 * Shows a two-button dialog only when both texts are non-empty. The action button opens
 * WebViewPage with buttomlink as its "url" extra and then dismisses the dialog; the cancel button
 * only dismisses it.
 */
fun showHomeTip(
    appCompatActivity: AppCompatActivity,
    tvDoStr: String = "",
    tvContentStr: String = "",
    buttomlink: String
) {
    // takeIf yields null for an empty string, so ?: return exits before any dialog is built.
    tvDoStr.takeIf { it.isNotEmpty() } ?: return
    tvContentStr.takeIf { it.isNotEmpty() } ?: return

    CustomDialog.show(
        appCompatActivity,
        R.layout.layout_custom_creat2,
        object : CustomDialog.OnBindView {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvCancle = v.findViewById<TextView>(R.id.tvCancle)
                val tvDo = v.findViewById<TextView>(R.id.tvDo)
                tvDo.text = tvDoStr
                val tvContent = v.findViewById<TextView>(R.id.tvContent)
                tvContent.text = tvContentStr

                tvDo.setOnClickListener {
                    val intent = Intent(appCompatActivity, WebViewPage::class.java)
                    intent.putExtra("url", buttomlink)
                    // FLAG_ACTIVITY_NEW_TASK is added although the start comes from an Activity,
                    // matching showLoginDialog.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    appCompatActivity.startActivity(intent)
                    dialog.doDismiss()
                }

                tvCancle.setOnClickListener {
                    dialog.doDismiss()
                }
            }
        }
    )
}

/**
 * Sends both the video id and the shop id; the result is parsed as VideoForward.
 */
fun zhuanfa(id: String, shopId: String): Call<VideoForward> {
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/videoapi/addVideoForward",
        "requestData" to Gson().toJson(
            mapOf(
                "id" to id,
                "shopid" to shopId,
            )
        ),
    )
    return XzRetrofitClient.zsGetRequestClient().zhuanfa(getHeads(), mapOf)
}

fun info(): Call<UserProfile.Bean> {
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/userapi/info",
        "requestData" to Gson().toJson(
            mapOf(
                "id" to "",
            )
        ),
    )
    return XzRetrofitClient.zsGetRequestClient().info(getHeads(), mapOf)
}

fun getFriendsList(): Call<FriendList.FriendBean> {
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/tximapi/getMyFriends",
        "requestData" to Gson().toJson(
            mapOf(
                "" to "",
            )
        ),
    )
    return XzRetrofitClient.zsGetRequestClient().getFriends(getHeads(), mapOf)
}

/**
 * 店铺信息
 */
fun dpxn(): Call<DPXX.Bean> {
    // The shop id comes from getSHipId(), which gives "" when no login session can be parsed. In
    // that case the request is still sent, with an empty shopid.
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/shopapi/getShopBasicinfo",
        "requestData" to Gson().toJson(
            mapOf(
                "shopid" to getSHipId(),
            )
        ),
    )
    return XzRetrofitClient.zsGetRequestClient().dpxx(getHeads(), mapOf)
}

/**
 * Asks for the "appSet" settings group; the result is parsed as UpBean.
 */
fun checkUpdateNew(): Call<UpBean> {
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/set/get",
        "requestData" to Gson().toJson(
            mapOf(
                "result" to "appSet",
            )
        ),
    )
    return XzRetrofitClient.zsGetRequestClient().checkUpdate(getHeads(), mapOf)
}

/**
 * 替换reverse
 */
fun sortVideoList(list: ArrayList<TCVideoFileInfo>): MutableList<TCVideoFileInfo> {
    // reversed() builds a new list, so the caller's ArrayList keeps its order. For example, [a, b,
    // c] becomes a new mutable [c, b, a].
    return list.reversed().toMutableList()
}

/**
 * 发布视频
 */
fun fabushipin(activity: AppCompatActivity) {
    // Offers two items and routes the choice by comparing the clicked item's label text. Only "拍摄"
    // opens the recorder; any other click opens the picker. The dialog is dismissed before either
    // activity starts. setTitle is applied to the dialog returned by show.
    ShareDialog.show(
        activity,
        listOf(
            ShareDialog.Item(activity, R.mipmap.lzzz, "拍摄"),
            ShareDialog.Item(activity, R.mipmap.bjjj, "相册"),
        ),
        ShareDialog.OnItemClickListener { dialog, index, item ->
            dialog?.doDismiss()

            if (item?.text == "拍摄") {
                activity.startActivity(
                    Intent(
                        activity,
                        TCVideoRecordActivity::class.java
                    )
                )
                return@OnItemClickListener true
            } else {
                activity.startActivity(
                    Intent(
                        activity,
                        TCVideoPickerActivity::class.java
                    )
                )
                return@OnItemClickListener true
            }
        }).setTitle("相册")
}

/**
 * Renders a request body as text for logging. A null body gives "". Duplex and one-shot bodies are
 * not read, because writing them into the buffer would use up content needed for the real send.
 * The charset comes from the content type, falling back to UTF-8. A decode failure gives "异常"; an
 * IOException while writing gives a small JSON-style error string holding the message.
 */
fun bodyToString(requestBody: RequestBody?): String {
    requestBody ?: return ""
    try {
        if (requestBody.isDuplex()) return "duplex request body omitted"
        if (requestBody.isOneShot()) return "one-shot body omitted"
        val buffer = Buffer()
        requestBody.writeTo(buffer)
        val charset =
            requestBody.contentType()?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
        return try {
            buffer.readString(charset)
        } catch (e: Exception) {
            "异常"
        }
    } catch (e: IOException) {
        return "{\"err\": \"${e.message}\"}"
    }
}

//拼接字符串转数组
fun toArray(p: String, q: String, r: String): String = arrayOf(p, q, r).toJson()

// 统计 subStr 在 str 中出现的次数
private fun getCount(str: String, subStr: String): Int {
    var rest = str
    var count = 0
    while (rest.contains(subStr)) {
        // The cut starts after the whole match, so each found occurrence is removed before the
        // next search.
        val indexD = rest.indexOf(subStr) + subStr.length
        val length = rest.length
        rest = rest.substring(indexD, length)
        count++
    }
    return count
}

/**
 * 加载图片
 */
fun ImageView.loadImage(
    url: String?
) {
    // Two or more "http" occurrences send the text through SynthesizedImageView.repl first. A null
    // or empty result loads the default icon. Text with no "http" gets the image prefix from
    // buildImageUrl; anything else loads as given, with the default icon as placeholder. Glide is
    // started from CommonUtils.getContext() rather than from the view.
    var uuu = url
    if (getCount(uuu ?: "", "http") >= 2) {
        uuu = SynthesizedImageView.repl(uuu)
    }
    if (uuu.isNullOrEmpty()) {
        "图片路径为空,加载默认图片".d()
        Glide.with(CommonUtils.getContext())
            .load(R.mipmap.default_icon)
            .into(this)
        return
    }
    val loadUrl = if (!uuu.contains("http")) {
        //图片加前缀
        uuu.buildImageUrl()
    } else {
        //加载的地址
        uuu
    }
    "加载图片 -> $loadUrl".d()
    Glide.with(CommonUtils.getContext())
        .load(loadUrl)
        .placeholder(R.mipmap.default_icon)
        .into(this)
}

/**
 * Same path resolution as the one-argument form, plus a query suffix with doubled sizes. Width 100
 * and height 50 append "?imageView2/3/w/200/h/100/q/95" to the resolved address. An empty address
 * loads the default icon with no suffix.
 */
fun ImageView.loadImage(
    url: String?, width: Int, height: Int
) {
    var uuu = url
    if (getCount(uuu ?: "", "http") >= 2) {
        uuu = SynthesizedImageView.repl(uuu)
    }
    if (uuu.isNullOrEmpty()) {
        Glide.with(CommonUtils.getContext())
            .load(R.mipmap.default_icon)
            .into(this)
        return
    }
    val str = if (!uuu.contains("http")) {
        //图片加前缀
        uuu.buildImageUrl() + "?imageView2/3/w/" + width * 2 + "/h/" + height * 2 + "/q/95"
    } else {
        "$uuu?imageView2/3/w/" + width * 2 + "/h/" + height * 2 + "/q/95"
    }
    log("加载的地址：" + str)
    Glide.with(CommonUtils.getContext())
        .load(str)
        .placeholder(R.mipmap.default_icon)
        .into(this)
}

// Plain forms of the helpers above, for calls that pass the receiver as the first argument.
@JvmName("loadImageInto")
fun loadImage(imageView: ImageView, url: String?) = imageView.loadImage(url)

/**
 * Sharing the JVM name with the two-argument wrapper is allowed because the parameter lists
 * differ.
 */
@JvmName("loadImageInto")
fun loadImage(imageView: ImageView, url: String?, width: Int, height: Int) = imageView.loadImage(url, width, height)

/**
 * d and e log the receiver under one fixed tag and return Log's int result.
 */
fun String.d(): Int = Log.d("各店", this)
fun String.e(): Int = Log.e("各店", this)
fun Fragment.toast(str: String) = ToastUtils.showShort(this.context, str)
fun android.app.Activity.toast(str: String) = ToastUtils.showShort(this, str)
/**
 * The receiver is not used; the toast is always shown through CommonUtils.getContext().
 */
fun Context.toast(str: String) = ToastUtils.showShort(CommonUtils.getContext(), str)

/**
 * The JvmName avoids a clash with String.d(), which also compiles to a static d(String). A null
 * message is logged as the text "null".
 */
@JvmName("logD")
fun d(msg: String?): Int = (msg ?: "null").d()

@JvmName("logE")
fun e(msg: String?): Int = (msg ?: "null").e()

/**
 * A null context falls back to CommonUtils.getContext() and null text becomes "". Context.toast
 * then shows it through CommonUtils.getContext() either way.
 */
@JvmName("toastIn")
fun toast(context: Context?, str: String?) = (context ?: CommonUtils.getContext()).toast(str ?: "")

/**
 * A null fragment shows nothing; the fragment's own context is used otherwise.
 */
@JvmName("toastIn")
fun toast(fragment: Fragment?, str: String?) {
    fragment?.toast(str ?: "")
}

fun String.toast(context: Context?) = toast(context, this)

/**
 *  buildImageUrl
 */
fun String.buildImageUrl(): String {

    // The prefix is added only when neither "http:" nor "https:" appears anywhere in the text. For
    // example, "img/a.png" becomes XzConfig.IMAGEHEAND + "img/a.png", while full addresses are
    // returned unchanged.
    return if (!this.contains("http:") && !this.contains("https:")) {
        XzConfig.IMAGEHEAND + this
    } else {

        this
    }
}

/**
 * Java-facing form of buildImageUrl; the JvmName keeps it apart from the extension's static
 * signature.
 */
@JvmName("buildImageUrlOf")
fun buildImageUrl(path: String): String = path.buildImageUrl()

// hearders
fun getHeads(): Map<String, String> {
    // Re-parses the stored login JSON on every call and stores the result in the global
    // mH5LoginData. When the preference is missing or empty, Gson returns null, and the empty map
    // that results is what the callers below check for.
    val h5Json = SharedPreferencesUtil.getString(CommonUtils.getContext(), "h5LoginData")
    mH5LoginData = Gson().fromJson(h5Json, H5LoginData::class.java)
    if (mH5LoginData == null) {
        return mapOf()
    }
    val isAndroid = "1"
    val isWeixin = mH5LoginData!!.header.isWeixin
    val session = mH5LoginData!!.header.session
    val isWeixinMini = mH5LoginData!!.header.isWeixinMini
    val xzAppId = mH5LoginData!!.header.xzAppId
    val content_type = mH5LoginData!!.header.content_type
    // The stored header fields are copied unchanged. isAndroid is always "1", and content_type
    // goes out under the "content-type" key.
    val mapOf = mapOf(
        "content-type" to content_type,
        "isAndroid" to isAndroid,
        "isWeixin" to isWeixin,
        "isWeixinMini" to isWeixinMini,
        "session" to session,
        "xzAppId" to xzAppId,
    )
    return mapOf
}

/**
 * Also refreshes mH5LoginData from preferences. The session header is itself JSON text, and
 * manageShopId is read from it. Missing login data, unparsable session text or a missing key all
 * end in the catch, which returns "".
 */
fun getSHipId(): String {
    val shipId: String
    val h5Json = SharedPreferencesUtil.getString(CommonUtils.getContext(), "h5LoginData")
    mH5LoginData = Gson().fromJson(h5Json, H5LoginData::class.java)
    try {
        val header = mH5LoginData?.header?.session
        val json = JSONObject(header)
        shipId = json.getString("manageShopId")
    } catch (e: Exception) {
        return ""
    }
    return shipId
}

/** The same as getHeads() and getSHipId(), as properties. */
val heads: Map<String, String>
    @JvmName("headsValue") get() = getHeads()

/**
 * Same reasoning as heads: each read calls getSHipId() again, and the JvmName avoids a clash with
 * that function's JVM name.
 */
val sHipId: String
    @JvmName("sHipIdValue") get() = getSHipId()

/**
 * The OK button opens WebViewPage at the login route with FLAG_ACTIVITY_NEW_TASK, then dismisses
 * the dialog and returns true. The cancel button has no listener beyond its label.
 */
fun showLoginDialog(appCompatActivity: AppCompatActivity) {
    MessageDialog.build(appCompatActivity).let {
        it.setMessage("您还未登陆，是否去登陆")
        it.setCancelButton("再看看")
        it.setOkButton("登陆")
        it.setOnOkButtonClickListener(object : OnDialogButtonClickListener {
            override fun onClick(baseDialog: BaseDialog, v: View?): Boolean {
                val intent = Intent(appCompatActivity, WebViewPage::class.java)
                intent.putExtra("url", "/pages/user/login/login")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                appCompatActivity?.startActivity(intent)
                // it is the MessageDialog from the enclosing let, so this dismisses the same
                // dialog that was shown.
                it.doDismiss()
                return true
            }
        })
        it.show()
    }
}

/**
 * Maps a page path to a tab index. Checks run in order and the first match wins: "/manage/my"
 * gives 4, "/manage/discover" gives 1, and "/union/index" gives 2. Both "/manage/shopIndex" and
 * any unmatched path give 0.
 */
fun getSelecNumber(str: String): Int {
    if (str.contains("/manage/my")) {
        return 4
    }
    if (str.contains("/manage/shopIndex")) {
        return 0
    }
    if (str.contains("/union/index")) {
        return 2
    }
    if (str.contains("/manage/discover")) {
        return 1
    }
    return 0

}

fun getVl(page: Int, size: Int, keyword: String?, type: String): Call<VideoList.Bean> {
    // The branches differ in one field: only an empty type adds "_id" with the current
    // videoDetailId. Both send empty tags and isforward 0.
    val mapOf =
        if (type.isEmpty()) mapOf(
            "requestSystem" to "",
            "requestUri" to "/videoapi/getVideoList",
            "requestData" to Gson().toJson(
                mapOf(
                    "page" to page,
                    "size" to size,
                    "keyword" to keyword,
                    "tags" to "",
                    "type" to type,
                    "isforward" to 0,
                    "_id" to videoDetailId
                )
            ),
        )
        else mapOf(
            "requestSystem" to "",
            "requestUri" to "/videoapi/getVideoList",
            "requestData" to Gson().toJson(
                mapOf(
                    "page" to page,
                    "size" to size,
                    "keyword" to keyword,
                    "tags" to "",
                    "type" to type,
                    "isforward" to 0,
                )
            ),
        )

    return XzRetrofitClient.zsGetRequestClient().getHomeVideoList(getHeads(), mapOf)
}

/**
 * 打赏
 */
fun addLiveReward(roomId: String, account: String, num: Int): Call<BaseRe> {
    // Sends the room id as "id", together with the account and the numeric amount.
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/liveapi/addLiveReward",
        "requestData" to Gson().toJson(
            mapOf(
                "id" to roomId,
                "account" to account,
                "num" to num,
            )
        ),
    )

    return XzRetrofitClient.zsGetRequestClient().sendRequest(getHeads(), mapOf)
}

/** 喜欢或取消喜欢
 * @param userId 用户id
 */
fun likeOrDisLike_(userId: String): Call<BaseRe> {
    // Sends only the user id to the subscribe URI; the result is read as BaseRe.
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/liveapi/doSubscribe",
        "requestData" to Gson().toJson(
            mapOf(
                "userid" to userId,
            )
        ),
    )

    return XzRetrofitClient.zsGetRequestClient().sendRequest(getHeads(), mapOf)

}

fun getPlayerUrl(
    liveId: String
): Call<Live.Bean> {

    // Uses sendRequest3 so the response is parsed as Live.Bean.
    val data = mapOf(
        "requestSystem" to "",
        "requestUri" to "/liveapi/getClientBroadcastLiveDetail",
        "requestData" to Gson().toJson(
            mapOf(
                "id" to liveId,
            )
        ),
    )

    return XzRetrofitClient.zsGetRequestClient().sendRequest3(getHeads(), data)
}

/**
 * Posts the user ids as a JSON array under "userids". A transport failure shows "请求失败", and a
 * non-2xx status shows the network message. For a 2xx response, code 0 shows a long toast and
 * finishes the calling Activity; any other code shows errorMessage, or "error" when it is null.
 */
fun Activity.addGroup(groupid: String, list: List<String>) {
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/tximapi/batchAddGroupUser",
        "requestData" to Gson()
            .toJson(
                mapOf(
                    "groupid" to groupid,
                    //用户id
                    "userids" to list
                )
            ),
    )

    XzRetrofitClient.zsGetRequestClient()
        .sendRequest(getHeads(), mapOf)
        .enqueue(object : retrofit2.Callback<BaseRe> {
            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                this@addGroup.toast("请求失败")
            }

            override fun onResponse(
                call: Call<BaseRe>,
                response: Response<BaseRe>,
            ) {
                if (response.isSuccessful) {
                    val re = response.body()!!
                    if (re.code == 0) {
                        com.blankj.utilcode.util.ToastUtils.showLong("邀请成功")
                        this@addGroup.finish()
                    } else {
                        this@addGroup.toast(re.errorMessage ?: "error")
                    }
                } else {
                    this@addGroup.toast("网络异常，请稍后再试")
                }
            }

        })
}

/**
 * 置顶会话排在前面，其余保持原顺序
 */
fun List<V2TIMConversation>.sort(): List<V2TIMConversation> {

    // Stable partition: pinned conversations move to the front, and both groups keep their
    // original relative order. For example, [a, B(pinned), c] gives [B, a, c]. An empty input
    // returns a new empty list.
    if (this.isEmpty()) {
        return listOf()
    }
    val list = arrayListOf<V2TIMConversation>()
    //置顶群聊
    val topgroup = arrayListOf<V2TIMConversation>()

    this@sort.forEach {
        val conversationKey = it.conversationID
        //判断是不是 置顶群聊
        if (conversationKey.isTopChat()) {
            topgroup.add(it)
        } else {
            list.add(it)
        }
    }
    //置顶群聊放前面
    topgroup.addAll(list)
    return topgroup
}

/**
 * 存储置顶
 */
fun String.addTopChatConversionId() {
    //获取已存储
    val sfz = StringBuffer()
    // Appends this id to the comma-joined pinned list. If the stored text already contains the id
    // anywhere, the function returns without writing. A null or empty value stores just the id.
    // For example, a stored "a" plus "b" becomes "a,b".
    SharedPreferencesUtil.getString(CommonUtils.getContext(), "topChatsKey").apply {
        if (this == null) {
            sfz.append(this@addTopChatConversionId)
        } else {
            if (this.isNotEmpty()) { //已存储
                //判断是不是已存储
                if (this.contains(this@addTopChatConversionId)) {
                    return
                }
                sfz.append(this)
                sfz.append(",")
                sfz.append(this@addTopChatConversionId)
            } else {
                sfz.append(this@addTopChatConversionId)
            }
        }
    }
    SharedPreferencesUtil.putString(
        CommonUtils.getContext(),
        "topChatsKey",
        sfz.toString(),
    )
}

@JvmName("addTopChatConversionIdOf")
fun addTopChatConversionId(id: String) = id.addTopChatConversionId()

/**
 * 删除置顶
 */
fun String.removeTopChatConversionId() {
    // Removes every occurrence of the id text from the stored string, but leaves its commas in
    // place. For example, "a,b" minus "a" becomes ",b". Readers split on commas and drop empty
    // pieces. A null or empty value, or an id that is not present, leads to no write.
    SharedPreferencesUtil.getString(CommonUtils.getContext(), "topChatsKey").apply {
        if (this == null) {
            return
        } else {
            if (this.isNotEmpty()) { //已存储
                //判断是不是已存储
                if (!this.contains(this@removeTopChatConversionId)) {
                    return
                }
                val replace = this.replace(this@removeTopChatConversionId, "")
                SharedPreferencesUtil.putString(
                    CommonUtils.getContext(),
                    "topChatsKey",
                    replace,
                )
            }
        }
    }
}

@JvmName("removeTopChatConversionIdOf")
fun removeTopChatConversionId(id: String) = id.removeTopChatConversionId()


/**
 * 查询置顶
 */
fun Any.getTopChatConversionIds(): List<String> {
    // Splits the stored string on commas and drops empty pieces, so ",b" yields ["b"]. The
    // receiver is not used, which lets the function be called from any object.
    val topChats = SharedPreferencesUtil.getString(CommonUtils.getContext(), "topChatsKey")
    val mutableListOf = arrayListOf<String>()
    val filter =
        topChats.split(",").filter { it.isNotEmpty() }
    filter.forEach {
        "存储的结果->$it".d()
        mutableListOf.add(it)
    }
    return mutableListOf
}

/**
 * 根据 ConversionID 查询是不是 置顶会话消息
 */
fun String.isTopChat(): Boolean {
    // A null or empty stored value means not pinned. Otherwise a plain substring test is used, so
    // any part of the stored text that matches counts; for example, with "ab,c" stored,
    // "b".isTopChat() is true.
    val topChats = SharedPreferencesUtil.getString(CommonUtils.getContext(), "topChatsKey")
    if (!(topChats ?: "").isNotEmpty()) {
        return false
    } else {
        return topChats!!.contains(this)
    }
}

/**
 * A null id is treated as not pinned, so Java callers need not check for null first.
 */
@JvmName("isTopChatOf")
fun isTopChat(id: String?): Boolean = id != null && id.isTopChat()

/**
 * 获取审核数量
 */
fun getGroupAplyCount(calback: Callback<AplyGroup.Data>) {
    // Without login headers the function returns before any request, so the callback is never
    // called. The request asks for size Int.MAX_VALUE, an empty groupid, idtype 3 and status 0.
    val heads = getHeads()
    if (heads.isEmpty()) {
        return
    }
    val client: XzRequestClient = XzRetrofitClient.zsGetRequestClient()
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/tximapi/getGroupMember",
        "requestData" to
                Gson()
                    .toJson(
                        mapOf(
                            "page" to 1,
                            "size" to Int.MAX_VALUE,
                            "groupid" to "",
                            "idtype" to 3,
                            "status" to 0
                        )
                    ),
    )
    ("获取群聊申请数量：上传参数：$mapOf").d()
    client.getGroupAply(heads, mapOf).enqueue(calback)
}

/**
 * 获取当前直播间专属海报
 */
fun getShareLivePic(liveId: String, calback: Callback<LiveSharedPic>) {
    // As in the helper above, empty headers mean nothing is sent and the callback is never called.
    // The log line reuses the same prefix text.
    val heads = getHeads()
    if (heads.isEmpty()) {
        return
    }
    val client: XzRequestClient = XzRetrofitClient.zsGetRequestClient()
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/liveapi/getSharePic",
        "requestData" to
                Gson()
                    .toJson(
                        mapOf(
                            "id" to liveId,
                        )
                    ),
    )
    ("获取群聊申请数量：上传参数：$mapOf").d()
    client.getLivePic(heads, mapOf).enqueue(calback)
}

//添加商品到群接口
fun addHxGroupGoods(goodsid: String, groupid: String, calback: Callback<BaseRe>) {
    // Skips the request, and the callback, when no login headers are stored; otherwise both ids
    // are sent through the generic sendRequest.
    val heads = getHeads()
    if (heads.isEmpty()) {
        return
    }
    val client: XzRequestClient = XzRetrofitClient.zsGetRequestClient()
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/tximapi/addHxGroupGoods",
        "requestData" to
                Gson()
                    .toJson(
                        mapOf(
                            "goodsid" to goodsid,
                            "groupid" to groupid,
                        )
                    ),
    )
    ("加入推荐商品：上传参数：$mapOf").d()
    client.sendRequest(heads, mapOf).enqueue(calback)
}

//获取活动列表
fun getActivities(type: Int, calback: Callback<BaseRe2>) {
    // Maps type to two fields: 0 gives recommend "1" and type ""; 1 gives recommend "" and "join";
    // any other value gives recommend "" and "my". Empty headers mean no request and no callback.
    val heads = getHeads()
    if (heads.isEmpty()) {
        return
    }
    val client: XzRequestClient = XzRetrofitClient.zsGetRequestClient()
    val mapOf = mapOf(
        "requestSystem" to "",
        "requestUri" to "/activityapi/getActivityList",
        "requestData" to
                Gson()
                    .toJson(
                        mapOf(
                            "page" to 1,
                            "size" to Int.MAX_VALUE,
                            "recommend" to (if (type == 0) "1" else ""),
                            "type" to (if (type == 0) "" else if (type == 1) "join" else "my"),
                        )
                    ),
    )
    ("获取活动列表：上传参数：$mapOf").d()
    client.getaty(heads, mapOf).enqueue(calback)
}

//保存图片到本地
fun Activity.saveBitmap(bm: Bitmap, fileName: String) {
    // 保存到外部存储根目录下的 gedian 目录
    val fPath =
        File(Environment.getExternalStorageDirectory(), "gedian")
    // mkdir creates only this one level, under the external storage root.
    if (!fPath.exists()) {
        fPath.mkdir();
    }
    val f = File(fPath, fileName);
    // An existing file with the same name is deleted first, so the new image replaces it.
    if (f.exists()) {
        f.delete();
    }
    try {
        val out = FileOutputStream(f);
        // PNG is lossless, so Android ignores the quality value of 90 for this format.
        bm.compress(Bitmap.CompressFormat.PNG, 90, out);
        out.flush();
        out.close();
    } catch (e: FileNotFoundException) {
        e.printStackTrace();
        this.toast("保存失败")
    } catch (e: IOException) {
        e.printStackTrace();
        this.toast("保存失败")
    }
    // Runs even when the write above failed. Exceptions from the MediaStore insert are only
    // printed, with no toast shown.
    try {
        MediaStore.Images.Media.insertImage(
            this.getContentResolver(), f.absolutePath, fileName, null
        );
    } catch (e: Exception) {
        e.printStackTrace();
    }
}

/**
 * The map is built first, but null is returned when no login headers are stored, so callers must
 * check for null before enqueueing.
 */
fun aaddgroup(keyword: String?): Call<BaseRe>? {
    val mapOf =
        mapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/getMyJoinGroup",
            "requestData" to
                    Gson()
                        .toJson(
                            mapOf("keyword" to keyword, //搜索关键字
                            )
                        ),
        )
    val heads = getHeads()
    if (heads.isEmpty()) {
        return null
    }
    val client: XzRequestClient = XzRetrofitClient.zsGetRequestClient()
    return client.sendRequest(heads, mapOf)
}

//获取群组详情
fun getBanGroupActions(groupid: String): Call<BaseRe6>? {

    // Returns null without login headers; otherwise sendRequest6 parses the group detail as
    // BaseRe6.
    val mapOf =
        mapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/getGroupDetail",
            "requestData" to
                    Gson().toJson(
                        mapOf(
                            "id" to groupid,
                        )
                    ),
        )
    val heads = getHeads()
    if (heads.isEmpty()) {
        return null
    }
    val client: XzRequestClient = XzRetrofitClient.zsGetRequestClient()
    return client.sendRequest6(heads, mapOf)

}

fun setBanGroupActions(groupid: String, actions: String): Call<BaseRe>? {

    // The actions string goes out unchanged as "authority"; null is returned when no login headers
    // are stored.
    val mapOf =
        mapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/updateGroupInfo",
            "requestData" to
                    Gson().toJson(
                        mapOf(
                            "groupid" to groupid,
                            "authority" to actions
                        )
                    ),
        )
    val heads = getHeads()
    if (heads.isEmpty()) {
        return null
    }
    val client: XzRequestClient = XzRetrofitClient.zsGetRequestClient()
    return client.sendRequest(heads, mapOf)

}

/**
 * Turns scanned QR text into a route String, a parsed bean or null. Text containing either of the
 * two known hosts has its "<host>/p/" prefix replaced with "/pages/", so ".../p/goods/detail"
 * becomes "/pages/goods/detail". Other text is parsed as JSON: qrType 0 gives a QROtherData, 1
 * gives an AddFriendQRBean, and anything else, or text that is not JSON, gives null.
 */
fun QRDataSplit(
    hrefStr: String,
): Any? {
    if (hrefStr.contains("https://links.example")) {
        //处理店铺扫码进店码
        return hrefStr.replace("https://links.example/p/", "/pages/")
    }
    if (hrefStr.contains("https://portal.example")) {
        //处理店铺扫码进店码
        return hrefStr.replace("https://portal.example/p/", "/pages/")
    }

    try {
        // The "data" field is a JSON string in its own right, so it is read with getString and
        // then decoded a second time by Gson.
        val qrType = JSONObject(hrefStr).getInt("qrType")
        if (qrType == 0) {
            //处理商品购买页链接
            return Gson().fromJson(
                JSONObject(
                    hrefStr
                ).getString("data"), QROtherData::class.java
            )
        } else if (qrType == 1) {
            //处理添加个人二维码 好友
            return Gson().fromJson(
                JSONObject(
                    hrefStr
                ).getString("data"), AddFriendQRBean::class.java
            )
        } else {
            return null
        }

    } catch (e: Exception) {
        return null
    }

}

/**
 * Each overload serializes with a fresh Gson instance. Extensions are resolved by static type, so
 * these narrower receivers win over Any.toJson whenever the declared type matches, though the
 * output is the same.
 */
fun V2TIMGroupInfo.toJson(): String {
    return Gson().toJson(this)
}

fun V2TIMGroupMemberInfo.toJson(): String {
    return Gson().toJson(this)
}

fun V2TIMUserInfo.toJson(): String {
    return Gson().toJson(this)
}

fun Live.Bean.toJson(): String {
    return Gson().toJson(this)
}

fun Live.Goodslist.toJson(): String {
    return Gson().toJson(this)
}

fun LiveShopData.toJson(): String {
    return Gson().toJson(this)
}

fun LiveCustomMsgBean.toJson(): String {
    return Gson().toJson(this)
}

fun Any.toJson(): String {
    return Gson().toJson(this)
}

/**
 * The JvmName keeps this wrapper apart from Any.toJson, which also compiles to a static
 * toJson(Object).
 */
@JvmName("toJsonOf")
fun toJson(value: Any): String = value.toJson()
