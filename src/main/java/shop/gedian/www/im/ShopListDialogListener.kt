/*
 * Fills the shop bottom sheet: managed shops, then the user's own shops, appear in a ShopAdapter
 * list. The send button turns the first checked shop into a custom chat message. It sends that
 * message through the activity's chat layout and then dismisses the sheet.
 */
package shop.gedian.www.im

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.google.gson.Gson

import me.shaohui.bottomdialog.BottomDialog

import shop.gedian.www.R
import shop.gedian.www.imbase.modules.message.MessageInfoUtil
import shop.gedian.www.zww.My
import shop.gedian.www.zww.ShopMannageBeanData
import shop.gedian.www.zww.buildImageUrl

class ShopListDialogListener(
    private val dialog: BottomDialog,
    private val data: ShopMannageBeanData,
    private val callback: ShopListCallback
) : BottomDialog.ViewListener {
    override fun bindView(v: View) {
        val mRecyclerView = v.findViewById<RecyclerView>(R.id.mRecyclerView)
        val tvSend = v.findViewById<TextView>(R.id.tvSend)
        mRecyclerView.layoutManager = LinearLayoutManager(callback.activity)
        val adapter = ShopAdapter(R.layout.item_shop_l)
        // manage entries come before my entries, e.g. manage [A] and my [B, C] gives A, B, C.
        val list = ArrayList<My>()
        if (data.manage != null && !(data.manage?.isEmpty() ?: false)) {
            list.addAll(data.manage)
        }
        if (data.my != null && !(data.my?.isEmpty() ?: false)) {
            list.addAll(data.my)
        }
        adapter.setNewData(list)
        mRecyclerView.adapter = adapter
        // The layout-id form of setEmptyView inflates against the adapter's RecyclerView, so
        // binding has to come first.
        adapter.bindToRecyclerView(mRecyclerView)
        adapter.setEmptyView(R.layout.empty_view)

        tvSend.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val mdispath = adapter.getCheckedBean()
                // With nothing checked the click does nothing and the sheet stays open.
                if (mdispath != null) {
                    // A null shopname, shoplogo or shopid becomes an empty string. A present logo
                    // is passed through buildImageUrl first.
                    val info = MessageInfoUtil.buildCustomMessage(
                        Gson().toJson(
                            CustomChatMsgBean.buildShopData(
                                mdispath.shopname ?: "",
                                mdispath.shoplogo?.let { buildImageUrl(it) } ?: "",
                                "/pages/shop/index/index?id=" + mdispath.shopid,
                                mdispath.shopid ?: ""
                            )
                        )
                    )
                    callback.activity.mchatLayout.sendMessage(info, false)
                    dialog.dismiss()
                }
            }
        })
    }

}
