/*
 * Binds EditGroupBean rows for a group-member screen whose behaviour depends on pageIndex. Mode 3
 * shows a mute button that reports clicks. Mode 4 shows neither the button nor a checkbox. Other
 * modes show a checkbox. In modes 0, 1 and 2, checkbox changes pass through role checks and are
 * written back to data, and selectedIds later reads those flags to produce the chosen ids.
 */
package shop.gedian.www.zww

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.shehuan.niv.NiceImageView

import shop.gedian.www.R

class GroupManberListAdapter3(val pageIndex:Int,val isMast:Boolean) : BaseQuickAdapter<EditGroupBean, BaseViewHolder>(R.layout.groupmaner3) {

    /**
     * A new list is built on every read, in data order, from the isChecked flags set by the
     * checkbox listeners below.
     */
    val selectedIds: ArrayList<String> get() {
        var data2 = ArrayList<String>()
        data.forEach {
            if (it.isChecked)data2.add(it.id)
        }
        return data2
    }
    override fun convert(helper: BaseViewHolder, item: EditGroupBean) {
        var cb2 = helper.getView<CheckBox>(R.id.cb2)
        var nice_face = helper.getView<NiceImageView>(R.id.nice_face)
        var name = helper.getView<TextView>(R.id.tvname)
        var type = helper.getView<TextView>(R.id.tv_text2)
        var tv_ban = helper.getView<TextView>(R.id.tv_right)



        // Only mode 3 registers a click on tv_right, so the button's clicks reach the adapter's
        // child-click handling only in that mode.
        if (pageIndex==3){
            cb2.visibility = View.GONE
            tv_ban.visibility = View.VISIBLE
            helper.addOnClickListener(R.id.tv_right)
        }else{
            // Any mode other than 0, 1 and 2 attaches no listener, so a visible checkbox in such a
            // mode never updates data.
            cb2.visibility = if (pageIndex ==4 )View.GONE else View.VISIBLE
            tv_ban.visibility = View.GONE
        }
        // The listener left from an earlier bind of this holder is cleared first, so this call
        // cannot fire it. Modes 0, 1 and 2 set it again further down.
        cb2.setOnCheckedChangeListener(null)
        // The box is restored from the row's own flag, so a recycled holder does not show the
        // previous row's tick.
        cb2.setChecked(item.isChecked)

        loadImage(imageView = nice_face, url = item.faceUrl)
        name.setText(item.name)
        // userType 1 is labelled as an administrator and any other value as the owner; for 0 the
        // label is then hidden below.
        type.setText(if (item.userType==1)"管理员" else "群主")
        if (item.userType == 0){
            type.visibility = View.GONE
        }else if (item.userType == 1) {
            type.visibility = View.VISIBLE
            type.setTextColor(Color.parseColor("#F9A740"))
            type.setBackgroundResource(R.drawable.round_text4)
        }else if (item.userType ==2){
            type.visibility = View.VISIBLE
            type.setTextColor(Color.parseColor("#F90022"))
            type.setBackgroundResource(R.drawable.round_text5)
        }

        // isBanMsg picks between the unmute wording in orange and the mute wording in red.
        if (item.isBanMsg) {
            tv_ban.setTextColor(Color.parseColor("#F9A740"))
            tv_ban.setBackgroundResource(R.drawable.round_text2)
            tv_ban.setText("解除禁言")
        }else{
            tv_ban.setTextColor(Color.parseColor("#F90022"))
            tv_ban.setBackgroundResource(R.drawable.round_text3)
            tv_ban.setText("禁言")
        }
        when(pageIndex){
            0,2 ->{
                helper.addOnClickListener(R.id.content)
                cb2.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
                    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                        // In mode 0, ticking the owner (userType 2) or an existing administrator
                        // (userType 1) is undone with a toast, and nothing is written to data.
                        // Unticking passes through.
                        if (pageIndex == 0 && item.userType ==2){
                            if (isChecked){
                                cb2.isChecked = false
                                toast(mContext,"不能将群主设置为管理员")
                                return
                            }
                        }
                        if (pageIndex == 0 && item.userType ==1){
                            if (isChecked){
                                cb2.isChecked = false
                                toast(mContext,"该用户已经为管理员，请勿重复设置")
                                return
                            }
                        }
                        // Writes by adapter position into data, which selectedIds reads.
                        data[helper.adapterPosition].isChecked = isChecked

                    }
                })
            }
        }
        // Mode 1 has its own listener because the administrator rule there depends on isMast.
        when(pageIndex){
            1 ->{
                helper.addOnClickListener(R.id.content)
                cb2.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
                    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                        // The owner can never be ticked in mode 1, whatever isMast is.
                        if (pageIndex == 1 && item.userType ==2){
                            if (isChecked){
                                cb2.isChecked = false
                                toast(mContext,"不能将群主移出群聊")
                                return
                            }
                        }
                        if (pageIndex == 1 && item.userType ==1){
                            if (isChecked){
                                // An administrator row may be ticked only when isMast is true. The
                                // write here is then repeated with the same value at the end of
                                // the method.
                                if(isMast){
                                    data[helper.adapterPosition].isChecked = isChecked
                                }else{
                                    cb2.isChecked = false
                                    toast(mContext,"不能将其他管理员移出群聊")
                                    return
                                }


                            }
                        }
                        // This write is reached by every change that no guard returned from,
                        // including every untick.
                        data[helper.adapterPosition].isChecked = isChecked
                    }
                })
            }
        }
    }
}
