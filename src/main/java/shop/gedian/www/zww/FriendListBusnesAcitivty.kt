/*
 * Shows the user's friends in a list and acts on the one tapped. onCreate reads the type, title,
 * picUrl and id extras into fields, then initView attaches the shared adapter and getfls fills it
 * from a remote friends request. When type is 2, a tap sends an IM custom message built from
 * title, picUrl and id to that friend. sendMsg then calls st, which posts zhuanfa and opens the
 * chat. For any other type, a tap returns the friend to the caller and closes the screen.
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

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.shehuan.niv.NiceImageView
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.data.Constant
import shop.gedian.www.im.ChatActivity
import shop.gedian.www.im.CustomChatMsgBean
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.utils.CommonUtils

class FriendListBusnesAcitivty : AppCompatActivity() {
    /**
     * Only the value 2 changes behavior. Any other value, including the default -1 kept when the
     * extra is absent, makes a tap return the friend instead of sending.
     */
    var type = -1
    var title = ""
    var picUrl = ""
    lateinit var rv: RecyclerView
    var id: String = ""
    /**
     * The adapter is created with the activity, but its click listener reads type only when a row
     * is tapped, so the value set in onCreate is the one used. Each row shows friendname and
     * passes friendpic to loadImage.
     */
    val adapter: BaseQuickAdapter<FriendList.DataX, BaseViewHolder> =
        object : BaseQuickAdapter<FriendList.DataX, BaseViewHolder>(R.layout.item_hotsay3) {
            override fun convert(helper: BaseViewHolder?, item: FriendList.DataX?) {
                helper?.setText(R.id.ttt, item?.friendname)
                helper?.getView<NiceImageView>(R.id.nice)?.loadImage(item?.friendpic)
            }
        }.apply {
            setOnItemClickListener { adapter, view, position ->
                if (type == 2) {
                    sendMsg(account = (adapter.data[position] as FriendList.DataX).account, name = (adapter.data[position] as FriendList.DataX).friendname)
                } else {
                    val intent = Intent()
                    val a = (adapter.data[position] as FriendList.DataX)
                    // The result carries uid and name joined by a comma, for example frienduid 42
                    // and friendname "A" give "42,A".
                    intent.putExtra("user", "${a.frienduid},${a.friendname}")
                    setResult(RESULT_CANCELED, intent)
                    finish()
                }

            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing string extra is null and is read as an empty string, so each field is
        // still assigned.
        try {
            type = intent.getIntExtra("type", -1)
            title = intent.getStringExtra("title") ?: ""
            picUrl = intent.getStringExtra("picUrl") ?: ""
            id = intent.getStringExtra("id") ?: ""
        } catch (e: Exception) {

        }
        setContentView(R.layout.aty_fd)
        initView()
        // Rows appear only when this asynchronous request answers; until then the list is empty.
        getfls()
    }

    private fun initView() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .barColor(R.color.white_color)
                .autoDarkModeEnable(true)
                .init()
        rv = findViewById(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        findViewById<TextView>(R.id.tvTitle).text = "我的好友"
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }
    }

    private fun sendMsg(account: String?, name: String?) {
        // The payload is the Gson JSON of buildVideoData as bytes, addressed to the friend's
        // account. Only on success does the flow continue to st; on error a toast shows the code
        // and description and this screen stays open.
        V2TIMManager.getInstance().sendC2CCustomMessage(Gson().toJson(CustomChatMsgBean.buildVideoData(title = title, picUrl = picUrl, id = id)).toByteArray(), account, object : V2TIMValueCallback<V2TIMMessage?> {
            override fun onSuccess(t: V2TIMMessage?) {
                ToastUtils.showShort("发送成功")
                st(account, name)
            }

            override fun onError(code: Int, desc: String?) {
                ToastUtils.showShort("发送失败($code)," + desc)
            }
        })
    }

    private fun st(account: String?, name: String?) {
        // The chat opens on any HTTP response from zhuanfa, whatever its status. On a network
        // failure a toast is shown and this screen stays open.
        zhuanfa(id, sHipId).enqueue(object : Callback<VideoForward> {
            override fun onFailure(call: Call<VideoForward>, t: Throwable) {
                toast(this@FriendListBusnesAcitivty, "请求失败")
            }

            override fun onResponse(call: Call<VideoForward>, response: Response<VideoForward>) {
                val chatInfo = ChatInfo()
                // A one-to-one conversation keyed by the friend's account, with the friend's name
                // as the chat title.
                chatInfo.type = V2TIMConversation.V2TIM_C2C
                chatInfo.id = account
                chatInfo.chatName = name
                val intent = Intent(CommonUtils.getContext(), ChatActivity::class.java)
                intent.putExtra(Constant.CHAT_INFO, chatInfo)
                // The intent is built on the context from CommonUtils.getContext() rather than
                // this activity, and it carries the NEW_TASK flag. finish() then removes this
                // picker, so going back from the chat skips it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }

        })
    }

    fun getfls() {
        val s = Gson().toJson(mapOf("" to ""))
        // The request wraps the target uri and a JSON string in one map and is sent with heads.
        val map = mapOf("requestSystem" to "", "requestUri" to "/tximapi/getMyFriends", "requestData" to s)
        val l = XzRetrofitClient.zsGetRequestClient().getFriends(
                heads,
                map
        )
        d("获取好友列表上送请求头：$heads,参数：$map")
        l.enqueue(object : Callback<FriendList.FriendBean> {
            override fun onResponse(call: Call<FriendList.FriendBean>, response: Response<FriendList.FriendBean>) {
                d("获取消息成功" + response.body())
                if (response.isSuccessful) {
                    val body = response.body()!!
                    // Any exception while reading body.data.data or replacing the adapter's list
                    // counts as having no friends. In that case the user sees a toast and the
                    // screen closes.
                    try {
                        adapter.setNewData(body.data.data)
                    } catch (e: Exception) {
                        ToastUtils.showShort("没有好友")
                        finish()
                    }
                } else {
                    // A non-2xx status only shows a toast and leaves the list empty.
                    toast(this@FriendListBusnesAcitivty, "请求失败")
                }
            }

            override fun onFailure(call: Call<FriendList.FriendBean>, t: Throwable) {
                toast(this@FriendListBusnesAcitivty, "请求失败")
            }

        })
    }
}
