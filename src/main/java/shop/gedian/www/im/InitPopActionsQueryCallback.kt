/*
 * Decides whether a revoke may go ahead after the sender's member info is fetched. Revoking is
 * blocked only when the sender is an administrator other than the logged-in user; a failed query
 * shows a toast and revokes nothing.
 */
package shop.gedian.www.im

import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback

import shop.gedian.www.zww.toast

class InitPopActionsQueryCallback(private val outer:InitPopActionsClickListener,private val position: Int) : V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> {
    override fun onError(code: Int, desc: String?) {
        toast(outer.activity,"资料查询失败")
    }

    override fun onSuccess(infos: List<V2TIMGroupMemberFullInfo>?) {
        // A null list, an empty list or a null first entry all fall through to the revoke below.
        if (infos!=null){
            val info=infos.getOrNull(0)
            if(info!=null){
                // 300: group administrator role
                if (info.role==300) {
                    // An administrator may still revoke their own message, because only other
                    // senders are stopped.
                    if (outer.msg.fromUser != TIMManager.getInstance().loginUser) {
                        toast(outer.activity,"您无法撤回其他管理员发送的消息")
                        return
                    }
                }
            }
        }
        outer.activity.mchatLayout.revokeMessage(position,outer.msg)
    }
}
