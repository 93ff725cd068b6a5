/*
 * Confirm handler of the mute dialog that toggles a room member's mute through the IM group
 * manager. parent.isMu picks between lifting the mute (0) and muting. On success it toasts via
 * parent.outer.outer.outer, flips tvSetMu to offer the opposite action and closes popupLayout; a
 * failure only toasts.
 */
package shop.gedian.www.live2

import android.view.View

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager

import shop.gedian.www.zww.toast

class MuteDialogClickListener(private val parent: MuteSuccessHandler) : OnDialogButtonClickListener {
    override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {
        V2TIMManager.getGroupManager().muteGroupMember(
                parent.outer.outer.outer.roomID,
                parent.outer.item?.account,
                // 0 为解除禁言，否则禁言 72000 秒
                if (parent.isMu) 0 else 72000,
                object : V2TIMCallback {
                    override fun onSuccess() {
                        if (parent.isMu) {
                            parent.outer.outer.outer.toast("解除禁言成功")
                            parent.tvSetMu.text = "禁言"
                        } else {
                            parent.outer.outer.outer.toast("禁言成功")
                            parent.tvSetMu.text = "解除禁言"
                        }
                        parent.popupLayout.dismiss()
                    }

                    override fun onError(code: Int, desc: String?) {
                        // Only the unmute failure includes the SDK's desc in the toast.
                        if (parent.isMu) {
                            parent.outer.outer.outer.toast("解除禁言失败,${desc}")
                        } else {
                            parent.outer.outer.outer.toast("禁言失败")
                        }
                    }
                }
        )
        // The dialog closes right away, before the mute call returns, while popupLayout closes
        // only on success.
        baseDialog!!.doDismiss()
        return true
    }
}
