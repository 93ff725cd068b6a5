/*
 * Fills the bottom sheet that AlwasMsgCallback opens. It lists the response's data entries in
 * reverse order, and item taps go to AlwasMsgItemClickListener. Two rows start other activities
 * and then dismiss the sheet. The first of these rows refuses to open when the list holds exactly
 * 15 entries.
 */
package shop.gedian.www.im

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.view.LayoutInflater

import me.shaohui.bottomdialog.BottomDialog

import retrofit2.Response

import shop.gedian.www.R
import shop.gedian.www.v5.AlwasMsgActivity
import shop.gedian.www.v5.AlwasMsgMannagerActivity
import shop.gedian.www.zww.AlwasBean
import shop.gedian.www.zww.toast

class AlwasMsgDialogListener(
    private val dialog: BottomDialog,
    private val callback: AlwasMsgCallback,
    private val response: Response<AlwasBean>) : BottomDialog.ViewListener {
    override fun bindView(v: View) {
        val mRecyclerView = v.findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(callback.activity)
        val adapter = AlwasMsgAdapter(R.layout.msg_alwas)

        adapter.onItemClickListener =
            AlwasMsgItemClickListener(adapter, callback.activity, dialog)

        // Passing a non-null root to inflate attaches the layout and returns that root, so the
        // empty view is the new RelativeLayout wrapping empty_view.
        adapter.setEmptyView(
            LayoutInflater.from(callback.activity)
                .inflate(
                    R.layout.empty_view,
                    RelativeLayout(callback.activity)
                )
        )
        // reversed() builds a new list, so the body's own list keeps its order; data [a, b, c] is
        // shown as c, b, a. A null body or null data passes null here.
        adapter.setNewData(response.body()?.data?.reversed())
        mRecyclerView.adapter = adapter

        v.findViewById<RelativeLayout>(R.id.mRelativeLayout1).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Only a size of exactly 15 blocks the click. A null body or null data makes the
                // comparison false, so the activity still opens.
                if ((response.body()?.data?.size) == 15) {
                    toast(callback.activity, "常用语数量上限，请至常用语管理页面删除后再试")
                    return
                }
                callback.activity.startActivity(
                    Intent(
                        callback.activity,
                        AlwasMsgActivity::class.java
                    )
                )
                // Dismissing after startActivity keeps the sheet from staying over the chat
                // screen.
                dialog.dismiss()
            }
        })
        v.findViewById<RelativeLayout>(R.id.mRelativeLayout2).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                callback.activity.startActivity(
                    Intent(
                        callback.activity,
                        AlwasMsgMannagerActivity::class.java
                    )
                )
                dialog.dismiss()
            }
        })
    }
}
