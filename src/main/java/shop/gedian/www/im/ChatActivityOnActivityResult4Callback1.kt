/*
 * Handles the one-to-one send of ChatActivityOnActivityResult4: it shows a success toast and then
 * calls initData, or shows the numeric error code with the SDK's description.
 */
package shop.gedian.www.im

import com.blankj.utilcode.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import shop.gedian.www.zww.toast

class ChatActivityOnActivityResult4Callback1(val consumer: ChatActivityOnActivityResult4) : V2TIMValueCallback<V2TIMMessage> {
    override fun onSuccess(message: V2TIMMessage?) {
        consumer.activity.toast("分享成功")
        consumer.activity.initData()
    }

    override fun onError(code: Int, desc: String?) {
        ToastUtils.showShort("发送失败($code)," + desc)
    }
}
