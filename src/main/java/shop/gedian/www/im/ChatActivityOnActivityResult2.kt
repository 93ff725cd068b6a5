/*
 * Runs as an RxJava Consumer and ignores the emitted Long. It turns the result intent's name, pic
 * and id extras into a buildJLGData payload, which Gson serializes to JSON bytes. The Tencent IM
 * V2 manager sends those bytes to ChatActivity.St.chatId and reports the outcome to share
 * callbacks that hold this consumer.
 */
package shop.gedian.www.im

import android.content.Intent
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import io.reactivex.functions.Consumer

// Sends the picked item to the current chat as a custom message; type 1 is a one-to-one chat, anything else a group.
class ChatActivityOnActivityResult2(val activity: ChatActivity, val data: Intent?) :
    Consumer<Long> {
    override fun accept(t: Long) {
        if (activity.chatInfo.type == 1) {
            // A null intent or a missing extra becomes an empty string, so the message still goes
            // out with blank fields.
            V2TIMManager.getInstance().sendC2CCustomMessage(
                Gson().toJson(
                    CustomChatMsgBean.buildJLGData(
                        data?.getStringExtra("name").orEmpty(),
                        data?.getStringExtra("pic").orEmpty(),
                        data?.getStringExtra("id").orEmpty(),
                    )
                ).toByteArray(),
                ChatActivity.St.chatId,
                OnActivityResultShareCallback(this)
            )
        } else {
            // The group call adds a priority argument, passed as 1, before the callback, and
            // builds the payload the same way as the one-to-one branch.
            V2TIMManager.getInstance().sendGroupCustomMessage(
                Gson().toJson(
                    CustomChatMsgBean.buildJLGData(
                        data?.getStringExtra("name").orEmpty(),
                        data?.getStringExtra("pic").orEmpty(),
                        data?.getStringExtra("id").orEmpty(),
                    )
                ).toByteArray(),
                ChatActivity.St.chatId,
                1,
                OnActivityResultShareGroupCallback(this)
            )
        }
    }
}
