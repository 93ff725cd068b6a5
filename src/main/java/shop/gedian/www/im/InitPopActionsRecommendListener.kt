/*
 * The recommend action on a goods message: it sends the message bean's id and the current chat id
 * to addHxGroupGoods.
 */
package shop.gedian.www.im

import shop.gedian.www.imbase.component.action.PopActionClickListener
import shop.gedian.www.zww.addHxGroupGoods

class InitPopActionsRecommendListener(val activity: ChatActivity, val customChatMsgBean: CustomChatMsgBean):
    PopActionClickListener {
    override fun onActionClick(position: Int, data: Any?) {
        addHxGroupGoods(
            customChatMsgBean.id,
            ChatActivity.St.chatId?:"",InitPopActionsRecommendCallback(this)
        )
    }
}
