/*
 * Handles the revoke action on a message. When activity.isGroupMaster2 is true, the sender's group
 * member info is fetched first so that InitPopActionsQueryCallback can decide; otherwise the
 * message at the given position is revoked at once.
 */
package shop.gedian.www.im

import com.tencent.imsdk.v2.V2TIMManager

import shop.gedian.www.imbase.component.action.PopActionClickListener
import shop.gedian.www.imbase.modules.message.MessageInfo

class InitPopActionsClickListener(val activity: ChatActivity, val msg:MessageInfo): PopActionClickListener {
    override fun onActionClick(position: Int, data: Any?) {
        if(activity.isGroupMaster2){
            V2TIMManager.getGroupManager().getGroupMembersInfo(
                ChatActivity.St.chatId, arrayListOf(msg.fromUser),
                InitPopActionsQueryCallback(this,position)
            )
        }else{
            activity.mchatLayout.revokeMessage(position,msg)
        }
    }
}
