package shop.gedian.www.live2

import android.content.Intent
import android.graphics.Color
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.codingending.popuplayout.PopupLayout
import com.contrarywind.view.WheelView
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ITXLivePushListener
import de.hdodenhof.circleimageview.CircleImageView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.R
import shop.gedian.www.im.IMUserInfoActivity2
import shop.gedian.www.zww.AACEf2
import shop.gedian.www.zww.BaseRe5
import shop.gedian.www.zww.KtKt
import shop.gedian.www.zww.PopupLayout2
import shop.gedian.www.zww.WebViewPage

class LiveActivity : AppCompatActivity(), ITXLivePushListener, ITXLivePlayListener {

    var rankListPage = 1
    private var rankListSize = 10
    lateinit var liveType: LiveType

    private var adapterIndex = 0

    lateinit var roomID: String

    var rewardNumber = 0

    /**
     * Loads one page of the invitation ranking into adapter. isRe set means a refresh that
     * replaces the list; otherwise the page is appended. The matching refresh or load-more
     * indicator on refreshLayout is ended in every callback path.
     */
    fun loadRankList(
        isRe: Boolean,
        adapter: BaseQuickAdapter<AACEf2, BaseViewHolder>,
        refreshLayout: BGARefreshLayout?,
        keyword: String?
    ) {
        if (isRe) {
            rankListPage = 1
            // A refresh restarts at page 1 and raises the page size from its initial 10 to 15; the
            // size stays 15 for every later page.
            rankListSize = 15
            // Clears the list before the request, so it stays empty until the first page arrives.
            adapter.setNewData(null)
        }
        // adapterIndex selects the list: 0 is the "all" ranking, 1 is the "newuser" ranking and 2
        // comes from getMyLiveYq. All three share the same paging and adapter handling.
        when (adapterIndex) {
            0 -> {
                KtKt.getLiveYqRank(roomID, "all", rankListPage, rankListSize,keyword)
                    .enqueue(object : Callback<BaseRe5> {
                        // A network or parse failure also clears the list before ending the
                        // indicator.
                        override fun onFailure(call: Call<BaseRe5>, t: Throwable) {
                            KtKt.toast(this@LiveActivity, "数据解析失败")
                            adapter.setNewData(null)
                            if (isRe) {
                                refreshLayout?.endRefreshing()
                            } else {
                                refreshLayout?.endLoadingMore()
                            }
                        }

                        override fun onResponse(call: Call<BaseRe5>, response: Response<BaseRe5>) {
                            if (response.isSuccessful && response.body()?.code == 0) {
                                // A missing body or data yields an empty page instead of null.
                                val data = response.body()?.data?.data ?: ArrayList()
                                val dataList = ArrayList<AACEf2>()
                                data.forEach {
                                    dataList.add(it)
                                }
                                // The page advances on any successful response, even an empty one.
                                // Failures leave it unchanged, so the next load asks for the same
                                // page again.
                                rankListPage++
                                if (isRe) {
                                    refreshLayout?.endRefreshing()
                                    adapter.setNewData(dataList)
                                } else {
                                    refreshLayout?.endLoadingMore()
                                    adapter.addData(dataList)
                                }
                            } else {
                                if (isRe) {
                                    refreshLayout?.endRefreshing()
                                } else {
                                    refreshLayout?.endLoadingMore()
                                }
                                // A non-zero code or an unsuccessful response clears the whole
                                // list, including rows from earlier pages, whether this was a
                                // refresh or a load-more.
                                adapter.setNewData(null)
                            }
                        }
                    })
            }
            1 -> {
                KtKt.getLiveYqRank(roomID, "newuser", rankListPage, rankListSize,keyword)
                    .enqueue(object : Callback<BaseRe5> {
                        override fun onFailure(call: Call<BaseRe5>, t: Throwable) {
                            KtKt.toast(this@LiveActivity, "数据解析失败")
                            adapter.setNewData(null)
                            if (isRe) {
                                refreshLayout?.endRefreshing()
                            } else {
                                refreshLayout?.endLoadingMore()
                            }
                        }

                        override fun onResponse(call: Call<BaseRe5>, response: Response<BaseRe5>) {
                            if (response.isSuccessful && response.body()?.code == 0) {
                                val data = response.body()?.data?.data ?: ArrayList()
                                val dataList = ArrayList<AACEf2>()
                                data.forEach {
                                    dataList.add(it)
                                }
                                rankListPage++
                                if (isRe) {
                                    refreshLayout?.endRefreshing()
                                    adapter.setNewData(dataList)
                                } else {
                                    refreshLayout?.endLoadingMore()
                                    adapter.addData(dataList)
                                }
                            } else {
                                if (isRe) {
                                    refreshLayout?.endRefreshing()
                                } else {
                                    refreshLayout?.endLoadingMore()
                                }
                                adapter.setNewData(null)
                            }
                        }
                    })
            }
            2 -> {
                KtKt.getMyLiveYq(roomID, rankListPage, rankListSize,keyword)
                    .enqueue(object : Callback<BaseRe5> {
                        override fun onFailure(call: Call<BaseRe5>, t: Throwable) {
                            KtKt.toast(this@LiveActivity, "数据解析失败")
                            adapter.setNewData(null)
                            if (isRe) {
                                refreshLayout?.endRefreshing()
                            } else {
                                refreshLayout?.endLoadingMore()
                            }
                        }

                        override fun onResponse(call: Call<BaseRe5>, response: Response<BaseRe5>) {
                            if (response.isSuccessful && response.body()?.code == 0) {
                                val data = response.body()?.data?.data ?: ArrayList()
                                val dataList = ArrayList<AACEf2>()
                                data.forEach {
                                    dataList.add(it)
                                }
                                rankListPage++
                                if (isRe) {
                                    refreshLayout?.endRefreshing()
                                    adapter.setNewData(dataList)
                                } else {
                                    refreshLayout?.endLoadingMore()
                                    adapter.addData(dataList)
                                }
                            } else {
                                if (isRe) {
                                    refreshLayout?.endRefreshing()
                                } else {
                                    refreshLayout?.endLoadingMore()
                                }
                                adapter.setNewData(null)
                            }
                        }
                    })
            }
        }
    }

    /**
     * Bottom sheet for one ranking row. The left button opens the shop page, the right one opens
     * the user's IM profile, and both dismiss the sheet.
     */
    private fun showLiveUserInfo(position: Int, item: AACEf2) {

        val view = View.inflate(this, R.layout.live_bottom_userinfo_2, null)
        val popupLayout = PopupLayout2.init(this, view)

        val civ = view?.findViewById<CircleImageView>(R.id.civ)
        val tvName = view?.findViewById<TextView>(R.id.tvName)
        val tvId = view?.findViewById<TextView>(R.id.tvId)
        val tvL = view?.findViewById<TextView>(R.id.tv_l)
        val tvR = view?.findViewById<TextView>(R.id.tv_r)
        val tvInfo1 = view?.findViewById<TextView>(R.id.tv_info1)
        val tvInfo2 = view?.findViewById<TextView>(R.id.tv_info2)

        tvInfo1?.text = "邀请人：" + item.parentuser
        tvInfo2?.text = "已邀约：" + item.num + "人(" + item.newuser + "新人)"

        tvL?.setOnClickListener {
            // shortid is passed as a string because toDPDetail builds its URL from a string id.
            toDPDetail(item.shopinfo.shortid.toString())
            popupLayout.dismiss()
        }

        tvR?.setOnClickListener {
            val intent = Intent(this, IMUserInfoActivity2::class.java)
            intent.putExtra("account", item.account)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            popupLayout.dismiss()
        }

        if (civ != null) {
            KtKt.loadImage(civ, item.headpic)
        }
        tvName?.text = item.username
        // Shows only the last six characters of the account, e.g. "1234567890" gives "ID:567890".
        // An account shorter than six characters makes substring throw.
        tvId?.text = "ID:" + item.account.substring(item.account.length - 6, item.account.length)
        popupLayout.setUseRadius(false)
        popupLayout.show(PopupLayout.POSITION_BOTTOM)
    }


    /**
     * Bottom sheet with a wheel for picking a reward number for a group member. The choice is
     * applied by SetUserRewardNumberClickListener.
     */
    fun setUserRewardNumber(user: V2TIMGroupMemberFullInfo) {
        val view = View.inflate(this, R.layout.live_bottom_userinfo2, null)
        val popupLayout = PopupLayout2.init(this, view)

        val civ = view?.findViewById<CircleImageView>(R.id.civ)
        val tvName = view?.findViewById<TextView>(R.id.tvName)
        val tvId = view?.findViewById<TextView>(R.id.tvId)

        if (civ != null) {
            KtKt.loadImage(civ, user.faceUrl)
        }
        tvName?.text = user.nickName
        // Same six-character tail as the rank popup; a userID shorter than six characters throws
        // here.
        tvId?.text = "ID:" + user.userID.substring(user.userID.length - 6, user.userID.length)
        val wheelView = view.findViewById<WheelView>(R.id.mWheelView)
        val tvSetReWard = view.findViewById<TextView>(R.id.tvSetReWard)
        val list = ArrayList<String>()
        // The wheel offers 1 to rewardNumber + 50, so there are always at least 50 choices above
        // the current value.
        for (i in 1..(rewardNumber + 50)) {
            list.add(i.toString())
        }
        wheelView.setAdapter(ArrayWheelAdapter(list))
        // This is an index, not a value. With rewardNumber = 3 the list is "1".."53" and index 3
        // shows "4".
        wheelView.currentItem = rewardNumber
        wheelView.setCyclic(false)
        wheelView.setDividerColor(Color.TRANSPARENT)//分割线颜色
        tvSetReWard.setOnClickListener(SetUserRewardNumberClickListener(this, user, wheelView, popupLayout))
        popupLayout.setUseRadius(false)
        popupLayout.show(PopupLayout.POSITION_BOTTOM)
    }

    fun toJLGDetail(id: Int, name: String) {
        // Only a viewer announces a purchase to the room; the pusher opens the page without a tip.
        if (liveType == LiveType.PLAYER) {
            sendBuyTips(name)
        }
        val intent = Intent(this, WebViewPage::class.java)
        intent.putExtra("url", "/pages/shop/solitaireGoodsDetail/solitaireGoodsDetail?id=$id")
        startActivity(intent)

    }

    fun toShopDetail(id: Int, name: String) {
        if (liveType == LiveType.PLAYER) {
            sendBuyTips(name)
        }
        val intent = Intent(this, WebViewPage::class.java)
        intent.putExtra("url", "/pages/shop/goodsDetail/goodsDetail?id=$id")
        startActivity(intent)
    }

    fun toDPDetail(id: String) {
        val intent = Intent(this, WebViewPage::class.java)
        intent.putExtra("url", "/pages/shop/index/index?id=$id")
        startActivity(intent)
    }

    fun sendBuyTips(name: String) {
        // Looks up the logged-in user's own profile first; the callback receives name along with
        // it.
        V2TIMManager.getInstance().getUsersInfo(arrayListOf(V2TIMManager.getInstance().loginUser), SendBuyTipsCallback(this, name))
    }

}
