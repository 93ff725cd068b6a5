/*
 * Shows a swipe-to-refresh list of join requests, either for groups or for friends, and lets the
 * user accept or reject each one. The hosting GroupApplyActivity's index picks the kind of
 * request, and the constructor index picks a status filter. onViewCreated subscribes to EventBus,
 * builds the list and then loads it; loadData rebuilds the adapter from the backend reply. After
 * the server takes an accept or reject, an RfApply event is posted, and every subscribed
 * ApplyFragment reloads its list.
 */
package shop.gedian.www.im

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.trello.navi2.component.support.NaviFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.zww.ApplyBean
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.Friend
import shop.gedian.www.zww.GroupApply
import shop.gedian.www.zww.RfApply
import shop.gedian.www.zww.d
import shop.gedian.www.zww.getHeads
import shop.gedian.www.zww.toast

/**
 * index 0 sends an empty status, so the request is not filtered; any other value n sends n - 1, so
 * index 2 asks for status 1.
 */
class ApplyFragment(val index: Int = 0) : NaviFragment() {

    lateinit var mApplyAdapter: ApplyAdapter
    lateinit var rv: RecyclerView
    /**
     * Copied from the activity in onCreateView; 0 loads group requests and any other value loads
     * friend requests.
     */
    var pageIndex = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The host must be a GroupApplyActivity, otherwise this cast throws ClassCastException.
        pageIndex = (activity as GroupApplyActivity).index     //0 为群组   1为好友
        d("pageIndex:$pageIndex,index:$index")
        return inflater.inflate(R.layout.fragment_apply,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration is tied to the view's lifetime and paired with the unregister in
        // onDestroyView, so a view that is created again does not register the fragment twice.
        EventBus.getDefault().register(this)
        initView(view)
        initAdapter()
        loadData()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread because loadData and its callbacks change the adapter;
     * applyGroup and applyFriend post RfApply, and each live ApplyFragment then reloads, including
     * those showing other status filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPageRefresh(mRfApply: RfApply) {
        d(",pageIndex:$pageIndex,index:$index")
        loadData()
    }

    private fun loadData() {
        if (pageIndex==0){
            // A size of Integer.MAX_VALUE asks for every matching entry in page 0, so there is no
            // paging. groupid and idtype are sent exactly as written.
            val dataStr = Gson().toJson(mapOf(
                "page" to 0,
                "size" to Integer.MAX_VALUE,
                "groupid" to "",
                "idtype" to 3,
                "status" to (if (index!=0) index - 1 else ""))
            )
            // The inner JSON is sent as a string under requestData, and requestUri names the
            // backend endpoint that the shared client forwards to.
            val map = mapOf(
                "requestSystem" to "",
                "requestUri" to "/tximapi/getGroupMember",
                "requestData" to dataStr)
            val call = XzRetrofitClient.zsGetRequestClient().getGroupApply(getHeads(),map)
            d("获取群组申请上送参数：${map}")
            call.enqueue(object : Callback<GroupApply.Bean> {
                // (view ?: return) skips the UI work once the view is gone. Otherwise the spinner
                // stops and the list is emptied, so the empty view shows.
                override fun onFailure(call: Call<GroupApply.Bean>, t: Throwable) {
                    (view ?: return).findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing = false
                    this@ApplyFragment.toast("数据解析失败")
                    mApplyAdapter.setNewData(null)
                }

                override fun onResponse(call: Call<GroupApply.Bean>, response: Response<GroupApply.Bean>) {
                    (view ?: return).findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing = false
                    if (response.isSuccessful) {
                        // Old rows are cleared before the new ones are added one by one, so a
                        // reload never stacks results on top of earlier rows.
                        mApplyAdapter.setNewData(null)
                        val bean = response.body()!!
                        if (bean.code == 0 && bean.data != null && bean.data.data != null && bean.data.data.isNotEmpty()) {
                            bean.data.data.forEach {
                                // Shows the group name in the third field. groupId gets the
                                // entry's _id, and applyType 0 makes the click listener route this
                                // row to applyGroup.
                                mApplyAdapter.addData(ApplyBean(
                                    it.headpic,
                                    "",
                                    it.groupdata.name,
                                    it.applycontent ?: "",
                                    it.status,
                                    groupId = it._id,
                                    applyType = 0
                                ))
                            }
                        } else {
                            mApplyAdapter.setNewData(null)
                        }
                    } else {
                        this@ApplyFragment.toast("网络异常,请求失败")
                        mApplyAdapter.setNewData(null)
                    }
                }
            })
        }else{
            val dataStr = Gson().toJson(mapOf(
                "page" to 0,
                "size" to Integer.MAX_VALUE,
                "status" to (if (index!=0) index - 1 else ""))
            )
            // Same wrapper as the group request but without groupid or idtype; the status filter
            // comes from the constructor index in the same way.
            val map = mapOf(
                "requestSystem" to "",
                "requestUri" to "/tximapi/getFriendsApply",
                "requestData" to dataStr)
            d("获取好友申请上传参数:$map")
            val call = XzRetrofitClient.zsGetRequestClient().getFriendsAply(getHeads(),map)
            call.enqueue(object : Callback<Friend.Apply> {
                // Same handling as the group failure path: the spinner stops and the list is
                // emptied.
                override fun onFailure(call: Call<Friend.Apply>, t: Throwable) {
                    (view ?: return).findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing = false
                    this@ApplyFragment.toast("数据解析失败")
                    mApplyAdapter.setNewData(null)
                }

                override fun onResponse(call: Call<Friend.Apply>, response: Response<Friend.Apply>) {
                    (view ?: return).findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing = false
                    if (response.isSuccessful) {
                        mApplyAdapter.setNewData(null)
                        val apply = response.body()!!
                        if (apply.code == 0 && apply.data != null && apply.data.data.isNotEmpty()) {
                            apply.data.data.forEach {
                                // The sixth positional argument is the entry's _id, which the
                                // click listener reads as userId. account is kept so that
                                // accepting can send a greeting message.
                                mApplyAdapter.addData(ApplyBean(
                                    it.mypic ?: "",
                                    it.myname,
                                    "",
                                    it.content ?: "",
                                    it.status,
                                    it._id,
                                    applyType = 1,
                                    account = it.account
                                ))
                            }
                        } else {
                            mApplyAdapter.setNewData(null)
                        }
                    } else {
                        this@ApplyFragment.toast("网络异常请求失败")
                        mApplyAdapter.setNewData(null)
                    }
                }
            })
        }

    }

    private fun initAdapter() {
        mApplyAdapter = ApplyAdapter()
        rv.layoutManager = LinearLayoutManager(activity)
        mApplyAdapter.bindToRecyclerView(rv)
        mApplyAdapter.setEmptyView(R.layout.empty_view)
        rv.adapter = mApplyAdapter

        // position indexes mApplyAdapter.data. applyType picks the endpoint and the clicked child
        // picks the decision, tvCancel rejects and tvSubmit accepts. Other child views and other
        // applyType values do nothing.
        mApplyAdapter.setOnItemChildClickListener { adapter, view, position ->
            val applyType = (mApplyAdapter.data[position] as ApplyBean).applyType
            when (view!!.id) {
                R.id.tvCancel -> {
                    when(applyType){
                        0->applyGroup(false,(mApplyAdapter.data[position] as ApplyBean).groupId)
                        // A rejection sends no greeting, so no account is needed here.
                        1->applyFriend(false,(mApplyAdapter.data[position] as ApplyBean).userId,"")
                    }
                }
                R.id.tvSubmit -> {
                    when(applyType){
                        0->applyGroup(true,(mApplyAdapter.data[position] as ApplyBean).groupId)
                        // A missing account becomes an empty string; it is used only as the
                        // receiver of the greeting.
                        1->applyFriend(true,(mApplyAdapter.data[position] as ApplyBean).userId,(mApplyAdapter.data[position] as ApplyBean).account?:"")
                    }

                }
            }

        }
    }

    /**
     * Sends status 1 to accept or 2 to reject for the request id. On code 0 it posts RfApply so
     * the lists reload; otherwise it shows the server's errorMessage, or an empty toast when that
     * is null.
     */
    private fun applyGroup(isApply: Boolean, groupId: String?) {
        val map = mapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/doMemberApply",
            "requestData" to Gson().toJson(mapOf(
                "id" to groupId,
                "status" to if (isApply)1 else 2
            ))
        )
        d("处理群组申请上传参数:$map")
        XzRetrofitClient.zsGetRequestClient().sendRequest(getHeads(),map).enqueue(object :Callback<BaseRe>{
            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                this@ApplyFragment.toast("数据解析失败")
            }

            override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                if (response.isSuccessful){
                    val re = response.body()!!
                    if (re.code == 0){
                        EventBus.getDefault().post(RfApply())
                    }else{
                        // Because no refresh is posted on a server error, the row stays visible
                        // and the user can try again.
                        this@ApplyFragment.toast(re.errorMessage?:"")
                    }
                }else{
                    this@ApplyFragment.toast("网络异常请求失败")
                }
            }
        })
    }

    /**
     * Builds the same request shape as applyGroup, sent to the friends endpoint. userId goes in as
     * the request id and account is used only after an accept.
     */
    private fun applyFriend(isApply:Boolean,userId:String?,account:String?){
        val map = mapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/doFriendsApply",
            "requestData" to Gson().toJson(mapOf(
                "id" to userId,
                "status" to if (isApply)1 else 2
            ))
        )
        d("处理好友申请上传参数:$map")
        XzRetrofitClient.zsGetRequestClient().sendRequest(getHeads(),map).enqueue(object :Callback<BaseRe>{
            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                this@ApplyFragment.toast("数据解析失败")
            }

            override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                if (response.isSuccessful){
                    val re = response.body()!!
                    if (re.code == 0){
                        // only an accepted request greets the new friend
                        if (isApply) {
                            // The list is refreshed only after the greeting is sent. If sending
                            // fails, the server has still taken the accept, but the row stays
                            // until the next reload.
                            V2TIMManager.getInstance().sendC2CTextMessage("我通过了你的好友申请，快来跟我聊天吧",account,object :V2TIMValueCallback<V2TIMMessage?>{
                                override fun onSuccess(message: V2TIMMessage?) {
                                    EventBus.getDefault().post(RfApply())
                                }
                                override fun onError(code: Int, desc: String?) {
                                    this@ApplyFragment.toast("发送消息失败，$desc")
                                }
                            })
                        } else {
                            // A rejection sends no message, so the refresh is posted at once.
                            EventBus.getDefault().post(RfApply())
                        }
                    }else{
                        this@ApplyFragment.toast(re.errorMessage?:"")
                    }
                }else{
                    this@ApplyFragment.toast("网络异常请求失败")
                }
            }
        })
    }

    /**
     * Must run before initAdapter, which uses rv. Pulling down calls loadData, and each of its
     * callbacks stops the spinner again.
     */
    private fun initView(view: View) {
        rv = view.findViewById(R.id.rv)
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).setOnRefreshListener { loadData() }
    }

}
