/*
 * Handles the group send the same way: a silent initData on success, and an error toast with the
 * code and description on failure.
 */
package shop.gedian.www.im

import com.blankj.utilcode.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

class ChatActivityOnActivityResult5Callback2(val consumer: ChatActivityOnActivityResult5) : V2TIMValueCallback<V2TIMMessage> {
    override fun onSuccess(message: V2TIMMessage?) {
        consumer.activity.initData()
    }

    override fun onError(code: Int, desc: String?) {
        ToastUtils.showShort("发送失败($code)," + desc)
    }
}
