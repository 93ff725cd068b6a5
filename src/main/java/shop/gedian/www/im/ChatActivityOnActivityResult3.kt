/*
 * Shares an item into the open conversation whenever the Consumer is triggered, and the Long it
 * receives is unused. The name, pic and id extras feed buildSucaiData, and Gson turns the result
 * into JSON bytes for a Tencent IM custom message to ChatActivity.St.chatId. Each branch passes
 * its own callback, Callback1 or Callback2, and both reload the activity's data on success.
 */
package shop.gedian.www.im

import android.content.Intent
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import io.reactivex.functions.Consumer

// Sends the picked item to the current chat as a custom message; type 1 is a one-to-one chat, anything else a group.
class ChatActivityOnActivityResult3(val activity: ChatActivity, val data: Intent?) :
    Consumer<Long> {
    override fun accept(t: Long) {
        // chatInfo.type is read when accept runs, so the chat open at that moment decides the
        // branch.
        if (activity.chatInfo.type == 1) {
            V2TIMManager.getInstance().sendC2CCustomMessage(
                Gson().toJson(
                    CustomChatMsgBean.buildSucaiData(
                        data?.getStringExtra("name").orEmpty(),
                        data?.getStringExtra("pic").orEmpty(),
                        data?.getStringExtra("id").orEmpty(),
                    )
                ).toByteArray(),
                ChatActivity.St.chatId,
                ChatActivityOnActivityResult3Callback1(this)
            )
        } else {
            // Group sends take a priority argument, passed here as 1.
            V2TIMManager.getInstance().sendGroupCustomMessage(
                Gson().toJson(
                    CustomChatMsgBean.buildSucaiData(
                        data?.getStringExtra("name").orEmpty(),
                        data?.getStringExtra("pic").orEmpty(),
                        data?.getStringExtra("id").orEmpty(),
                    )
                ).toByteArray(),
                ChatActivity.St.chatId,
                1,
                ChatActivityOnActivityResult3Callback2(this)
            )
        }
    }
}
