/*
 * Handles the group-send result for ChatActivityOnActivityResult3: on success it shows a toast and
 * calls initData on the activity, and on error it shows the code and description.
 */
package shop.gedian.www.im

import com.blankj.utilcode.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import shop.gedian.www.zww.toast

class ChatActivityOnActivityResult3Callback2(val consumer: ChatActivityOnActivityResult3) :
    V2TIMValueCallback<V2TIMMessage> {
    override fun onSuccess(message: V2TIMMessage?) {
        consumer.activity.toast("分享成功")
        consumer.activity.initData()
    }

    override fun onError(code: Int, desc: String?) {
        ToastUtils.showShort("发送失败($code)," + desc)
    }
}
