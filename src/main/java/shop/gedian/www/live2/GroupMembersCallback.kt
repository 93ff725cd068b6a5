/*
 * Shows a bottom popup for the group member whose info lookup succeeded, with that member's
 * avatar, name, short ID and two actions. The first entry of the result list is the member shown.
 * Its muteUntil decides whether the mute button offers to mute or to unmute. The reward action
 * hands the member to the activity and closes the popup. The mute action goes to
 * MuteClickListener, which gets this callback, the mute state, the label and the popup so it can
 * update both.
 */
package shop.gedian.www.live2

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.codingending.popuplayout.PopupLayout
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import shop.gedian.www.R
import shop.gedian.www.zww.LiveListBean
import shop.gedian.www.zww.PopupLayout2
import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.log
import shop.gedian.www.zww.toast
import java.util.Date
import de.hdodenhof.circleimageview.CircleImageView

class GroupMembersCallback(var listener:ItemClickListener,private var item: LiveListBean?): V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> {
    override fun onSuccess(data: List<V2TIMGroupMemberFullInfo>?) {
        // An empty list ends with a toast, while a null list falls through to the next line and
        // returns without any message.
        if (data != null && data.isEmpty()){
            toast(listener.activity,"用户资料查询失败")
            return
        }
        val user=data?.get(0)?:return
        log((Date().time/1000).toString())
        log(user?.muteUntil.toString())
        // the member is muted while muteUntil (in seconds) lies in the future
        val isMu=Date().time/1000<user.muteUntil
        log(isMu.toString())
        val mView: View = View.inflate(listener?.activity, R.layout.live_bottom_userinfo, null)

        val popupLayout2 = PopupLayout2.init(listener.activity, mView)
        val civ = mView.findViewById<CircleImageView>(R.id.civ)
        val tvName = mView.findViewById<TextView>(R.id.tvName)
        val tvId = mView.findViewById<TextView>(R.id.tvId)
        val tvSetGift = mView.findViewById<TextView>(R.id.tvSetGift)
        val tvSetMu = mView.findViewById<TextView>(R.id.tvSetMu)
        val rl1 = mView.findViewById<LinearLayout>(R.id.rl_1)
        val rl2 = mView.findViewById<RelativeLayout>(R.id.rl_2)

        civ?.loadImage(user?.faceUrl)
        tvName?.text=user.nickName
        // Only the last six characters of the user ID are shown, so "user_12345678" appears as
        // "ID:345678"; IDs of six characters or fewer are shown whole.
        tvId?.text = "ID:${user.userID?.takeLast(6)}"

        tvSetMu?.text = if (isMu) "解除禁言" else "禁言"
        tvSetGift?.setOnClickListener {
            // 8 is View.GONE and 0 is View.VISIBLE, so the first block is hidden and the second
            // shown just before the popup is dismissed.
            rl1?.visibility =8
            rl2?.visibility =0
            listener.activity?.setUserRewardNumber(user)
            popupLayout2.dismiss()
        }
        tvSetMu?.setOnClickListener(MuteClickListener(this,isMu,user, tvSetMu!!,popupLayout2))


        popupLayout2.setUseRadius(false)
        popupLayout2.show(PopupLayout.POSITION_BOTTOM)
    }

    /**
     * Lookup errors are ignored, so no popup and no message appear.
     */
    override fun onError(code: Int, desc: String?) { }
}
