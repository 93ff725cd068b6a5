/*
 * Sends a buildActivityToIMChatData payload, made from the name, pic and id extras, as a custom IM
 * message to ChatActivity.St.chatId whenever the Consumer fires, ignoring the Long. Unlike the
 * Result3 and Result4 senders, its callbacks show no success toast and only reload the activity
 * with initData.
 */
package shop.gedian.www.im

import android.content.Intent
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import io.reactivex.functions.Consumer

// Sends the picked item to the current chat as a custom message; type 1 is a one-to-one chat, anything else a group.
class ChatActivityOnActivityResult5(val activity: ChatActivity, val data: Intent?) :
    Consumer<Long> {
    /**
     * Each accept call builds a new Gson instance and payload, so repeated emissions send repeated
     * messages.
     */
    override fun accept(t: Long) {
        if (activity.chatInfo.type == 1) {
            V2TIMManager.getInstance().sendC2CCustomMessage(
                Gson().toJson(
                    CustomChatMsgBean.buildActivityToIMChatData(
                        data?.getStringExtra("name").orEmpty(),
                        data?.getStringExtra("pic").orEmpty(),
                        data?.getStringExtra("id").orEmpty(),
                    )
                ).toByteArray(),
                ChatActivity.St.chatId,
                ChatActivityOnActivityResult5Callback1(this)
            )
        } else {
            // The group call differs only in the priority argument, 1, and in which callback
            // receives the outcome.
            V2TIMManager.getInstance().sendGroupCustomMessage(
                Gson().toJson(
                    CustomChatMsgBean.buildActivityToIMChatData(
                        data?.getStringExtra("name").orEmpty(),
                        data?.getStringExtra("pic").orEmpty(),
                        data?.getStringExtra("id").orEmpty(),
                    )
                ).toByteArray(),
                ChatActivity.St.chatId,
                1,
                ChatActivityOnActivityResult5Callback2(this)
            )
        }
    }
}
