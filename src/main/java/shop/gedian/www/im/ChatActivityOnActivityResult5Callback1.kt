/*
 * Reacts to the one-to-one send from ChatActivityOnActivityResult5: it calls initData on success
 * with no toast, or toasts the error code and description.
 */
package shop.gedian.www.im

import com.blankj.utilcode.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

class ChatActivityOnActivityResult5Callback1(val consumer: ChatActivityOnActivityResult5) : V2TIMValueCallback<V2TIMMessage> {
    override fun onSuccess(message: V2TIMMessage?) {
        consumer.activity.initData()
    }

    override fun onError(code: Int, desc: String?) {
        ToastUtils.showShort("发送失败($code)," + desc)
    }
}
