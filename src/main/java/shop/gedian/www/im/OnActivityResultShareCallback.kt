/*
 * Send callback tied to ChatActivityOnActivityResult2. A successful share shows a toast and reruns
 * the activity's initData; an error toasts the code and description.
 */
package shop.gedian.www.im

import com.blankj.utilcode.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

import shop.gedian.www.zww.toast

class OnActivityResultShareCallback(private val outer:ChatActivityOnActivityResult2): V2TIMValueCallback<V2TIMMessage> {
    override fun onSuccess(p0: V2TIMMessage?) {
        toast(outer.activity,"分享成功")
        outer.activity.initData()
    }

    override fun onError(p0: Int, p1: String?) {
        ToastUtils.showShort("发送失败(${p0}),${p1}")
    }
}
