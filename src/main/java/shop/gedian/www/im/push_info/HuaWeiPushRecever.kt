/*
 * Receives callbacks from the HMS push service. Incoming messages and delivery results are only
 * logged. A new token is registered with the Tencent IM SDK as its offline push token, and the
 * result is reported asynchronously through a TIMCallBack.
 */
package shop.gedian.www.im.push_info

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMOfflinePushToken

import android.content.Intent
import android.net.Uri

import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.utils.LogUtils
import shop.gedian.www.im.ChatActivity
import shop.gedian.www.zww.log

/**
 *Des:华为推送消息接收
 */

class HuaWeiPushRecever : HmsMessageService(){


    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        log("收到华为推送消息"+message.toString())
    }

    override fun onMessageDelivered(p0: String?, p1: Exception?) {
        super.onMessageDelivered(p0, p1)
        log("华为onMessageDelivered"+p0)
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        log("华为onNewToken:$token")
        // APP的业务token上报服务器
         TIMManager.getInstance().setOfflinePushToken(TIMOfflinePushToken(12259, token),object :TIMCallBack{
            override fun onSuccess() {
                log("注册到华为推送成功")
                // On success, an Intent for ChatActivity is built with a pushscheme URI and
                // CLEAR_TOP. Only its intent-scheme URI string is logged, and the Intent is not
                // started here.
                val intent = Intent(CommonUtils.getContext(), ChatActivity::class.java)
                intent.data = Uri.parse("pushscheme://com.tencent.qcloud.tim/detail")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                log("华为:"+intent.toUri(Intent.URI_INTENT_SCHEME))
            }

            override fun onError(code: Int, s: String) {
                LogUtils.e("注册到华为推送失败"+s)
            }

        })



    }

}
