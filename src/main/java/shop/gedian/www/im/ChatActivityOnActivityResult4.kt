/*
 * Triggered as a Consumer whose Long value is ignored, it builds a buildjiaochengData payload from
 * only the name and id extras, with no pic. The payload is sent as Gson JSON bytes to
 * ChatActivity.St.chatId through the Tencent IM V2 manager. The one-to-one branch reports to
 * Callback1 and the group branch to Callback2.
 */
package shop.gedian.www.im

import android.content.Intent
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import io.reactivex.functions.Consumer

// Sends the picked item to the current chat as a custom message; type 1 is a one-to-one chat, anything else a group.
class ChatActivityOnActivityResult4(val activity: ChatActivity, val data: Intent?) :
    Consumer<Long> {
    override fun accept(t: Long) {
        if (activity.chatInfo.type == 1) {
            // An absent extra, or a null intent, gives an empty string rather than null.
            V2TIMManager.getInstance().sendC2CCustomMessage(
                Gson().toJson(
                    CustomChatMsgBean.buildjiaochengData(
                        data?.getStringExtra("name").orEmpty(),
                        data?.getStringExtra("id").orEmpty(),
                    )
                ).toByteArray(),
                ChatActivity.St.chatId,
                ChatActivityOnActivityResult4Callback1(this)
            )
        } else {
            // Group sends take a priority argument, passed here as 1.
            V2TIMManager.getInstance().sendGroupCustomMessage(
                Gson().toJson(
                    CustomChatMsgBean.buildjiaochengData(
                        data?.getStringExtra("name").orEmpty(),
                        data?.getStringExtra("id").orEmpty(),
                    )
                ).toByteArray(),
                ChatActivity.St.chatId,
                1,
                ChatActivityOnActivityResult4Callback2(this)
            )
        }
    }
}
