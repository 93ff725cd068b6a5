/*
 * Runs as a Consumer<Long>, ignoring the emitted value, to share an activity result into the chat.
 * It builds a custom message from the result intent's title, pic and id extras with
 * CustomChatMsgBean.buildVideoData, then serialises it to JSON bytes with Gson. The message is
 * sent one-to-one when chatInfo.type is 1, otherwise to the group, and each send has its own
 * callback.
 */
package shop.gedian.www.im

import android.content.Intent

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager

import io.reactivex.functions.Consumer

class OnActivityResultConsumer(val activity:ChatActivity,val data:Intent?):Consumer<Long> {
    override fun accept(t: Long?) {
        // A null intent or a missing extra becomes an empty string, so the message is still sent
        // with blank fields.
        if (activity.chatInfo.type==1){
            V2TIMManager.getInstance().sendC2CCustomMessage(
                Gson().toJson(CustomChatMsgBean.buildVideoData(data?.getStringExtra("title")?:"",data?.getStringExtra("pic")?:"",data?.getStringExtra("id")?:"")).toByteArray(), ChatActivity.St.chatId,
                OnActivityResultSendCallback(this)
            )
        }else{
            // In this V2TIM call the third argument is the message priority.
            V2TIMManager.getInstance().sendGroupCustomMessage(
                Gson().toJson(CustomChatMsgBean.buildVideoData(data?.getStringExtra("title")?:"",data?.getStringExtra("pic")?:"",data?.getStringExtra("id")?:"")).toByteArray(),
                ChatActivity.St.chatId,
                1, OnActivityResultGroupSendCallback(this)
            )
        }
    }
}
