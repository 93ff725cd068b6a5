/*
 * Confirms and applies a mute or unmute of one group member from the user popup. A click builds a
 * dialog whose text and OK label follow isMu. On OK the member is muted for a day or unmuted. On
 * success the activity reloads its group members, the label flips, isMu toggles and the popup
 * closes. On failure a toast names the attempted action.
 */
package shop.gedian.www.live2

import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.kongzue.dialog.v3.MessageDialog
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMManager
import shop.gedian.www.zww.PopupLayout2
import shop.gedian.www.zww.log
import shop.gedian.www.zww.toast

class MuteClickListener(private var callback:GroupMembersCallback, private var isMu:Boolean,private var user:V2TIMGroupMemberFullInfo,
                        private var tvSetMu:TextView,private var popupLayout2: PopupLayout2):View.OnClickListener {
    override fun onClick(v: View?) {
        val tDialog= MessageDialog.build((callback.listener.activity as AppCompatActivity))
        tDialog.setTitle("提示")
        tDialog.setMessage( if (isMu) "您将解除对用户${user.nickName}(${user.userID})的禁言状态" else "是否将用户${user.nickName}(${user.userID})设置为禁止发言")
        tDialog.setOkButton(if (isMu) "解除禁言" else "禁言"
        ) { dialog, _ ->
            V2TIMManager.getGroupManager().muteGroupMember(callback.listener.activity.roomID,user.userID,if (isMu) 0 else 3600*24,object : V2TIMCallback {
                override fun onSuccess() {
                    callback.listener.activity.getGroupMembers()

                    // The label is set before isMu flips, so it reads the old state: after a mute
                    // (isMu false) it shows the unmute text.
                    tvSetMu.text = if (isMu) "禁言" else "解除禁言"
                    isMu =! isMu
                    popupLayout2.dismiss()
                }

                override fun onError(code: Int, desc: String?) {
                    toast(callback.listener.activity,if (isMu) "解除禁言失败" else "禁言失败")
                    log("$code:$desc")
                }

            })
            false
        }
        tDialog.setCancelButton("取消")
        // With cancel turned off, the dialog can be left only through its OK or cancel button.
        tDialog.setCancelable(false)
        tDialog.show()
    }
}
