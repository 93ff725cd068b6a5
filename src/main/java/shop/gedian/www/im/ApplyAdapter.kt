/*
 * Draws one row of a join or friend application list from an ApplyBean. vState picks the status
 * text and colour, and it also decides whether the verification message, the accept/reject buttons
 * and their divider are shown. applyType decides whether the title names the target group. Taps on
 * the accept and reject buttons are not handled here; they are reported through the adapter's
 * item-child click callback.
 */
package shop.gedian.www.im

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.shehuan.niv.NiceImageView

import shop.gedian.www.R
import shop.gedian.www.zww.ApplyBean
import shop.gedian.www.zww.d
import shop.gedian.www.zww.loadImage

class ApplyAdapter :
    BaseQuickAdapter<ApplyBean, BaseViewHolder>(R.layout.item_apply) {


    override fun convert(helper: BaseViewHolder, item: ApplyBean) {
        val view1 = helper.getView<RelativeLayout>(R.id.view1)//头布局
        val civ = helper.getView<NiceImageView>(R.id.civ)//头像
        val tvTItle = helper.getView<TextView>(R.id.tvTItle)//主标题
        val tvSub = helper.getView<TextView>(R.id.tvSub)//副标题
        val tvState = helper.getView<TextView>(R.id.tvState)//状态
        val view2 = helper.getView<LinearLayout>(R.id.view2)//按钮布局
        val tvSubmit = helper.getView<TextView>(R.id.tvSubmit)//同意按钮
        val tvCancel = helper.getView<TextView>(R.id.tvCancel)//拒绝按钮
        val viewLin2 = helper.getView<View>(R.id.view_lin2)//分界线

        var stateStr = ""
        // Red stays the colour for the pending and unknown states, since only states 1 and 2
        // override it.
        var stateColor = "#FD090D"
        // State 0 shows the message and the buttons, state 1 hides both in green, and state 2
        // keeps only the message in grey. Any other value is logged and shown as unknown.
        when (item.vState) {
            0 -> {            //待处理

                tvSub.visibility = View.VISIBLE
                view2.visibility = View.VISIBLE
                viewLin2.visibility = View.VISIBLE
                stateStr = "待验证"
            }
            1 -> {//已通过
                tvSub.visibility = View.GONE
                view2.visibility = View.GONE
                viewLin2.visibility = View.GONE
                stateStr = "已通过"
                stateColor = "#07C160"
            }
            2 -> {//已拒绝
                tvSub.visibility = View.VISIBLE
                view2.visibility = View.GONE
                viewLin2.visibility = View.GONE
                stateStr = "已拒绝"
                stateColor = "#999999"

            }
            else -> {//未知状态
                d(item.toString())
                tvSub.visibility = View.VISIBLE
                view2.visibility = View.GONE
                viewLin2.visibility = View.GONE
                stateStr = "未知状态"

            }

        }
        loadImage(civ, item.imgUrl)
        // With applyType 0, userName "A" and groupName "G", the title becomes A申请加入[G]; any other
        // type shows just the name.
        tvTItle.text = if (item.applyType == 0) {
            item.userName + "申请加入[${item.groupName}]"
        } else {
            item.userName
        }
        // An empty msg is replaced with a placeholder, so the subtitle never ends with a bare
        // label.
        tvSub.text = "验证信息：${if (item.msg.isEmpty()) "未填写验证信息" else item.msg}"
        tvState.text = stateStr
        tvState.setTextColor(Color.parseColor(stateColor))
        // Both buttons are registered on every bind, but they can only be tapped in state 0, where
        // view2 is visible.
        helper.addOnClickListener(R.id.tvSubmit)
        helper.addOnClickListener(R.id.tvCancel)
    }
}
