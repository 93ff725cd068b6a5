/*
 * Handles MiPush broadcast callbacks. Arrived and pass-through messages are only logged. A clicked
 * notification sets SplashActivity.ISJUMP and then opens SplashActivity. A successful register
 * command passes its regId to the Tencent IM SDK as the offline push token.
 */
package shop.gedian.www.im.push_info

import android.content.Context
import android.content.Intent

import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMOfflinePushToken
import com.xiaomi.mipush.sdk.ErrorCode
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

import shop.gedian.www.actsplash.SplashActivity
import com.tencent.qcloud.ugckit.utils.ToastUtil
import shop.gedian.www.zww.d
import shop.gedian.www.zww.e

/**
 * Des:接收小米广播推送
 */

class MiPushRecever : PushMessageReceiver(){

    override fun onReceivePassThroughMessage(mContext: Context, mMiPushMessage: MiPushMessage) {
        d("小米 - onReceivePassThroughMessage,mContext -> $mContext mMiPushMessage:$mMiPushMessage")
    }

    override fun onNotificationMessageClicked(mContext: Context, mMiPushMessage: MiPushMessage) {
        d("小米 - onNotificationMessageClicked,mContext -> $mContext mMiPushMessage:$mMiPushMessage")
        val mContent = mMiPushMessage.content
        val mTitle = mMiPushMessage.title
        d( "跳转页面")
        // The flag is set before the start so it is already true when SplashActivity opens.
        // NEW_TASK is used because startActivity is called on the receiver's Context rather than
        // on an Activity.
        SplashActivity.ISJUMP=true
        mContext.startActivity(Intent(mContext,SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        d("跳转代码执行成功")

    }
    override fun onNotificationMessageArrived(mContext: Context, mMiPushMessage: MiPushMessage) {
        d("小米 - onNotificationMessageArrived,mContext -> $mContext mMiPushMessage:$mMiPushMessage")
    }
    override fun onCommandResult(mContext: Context, mMiPushCommandMessage: MiPushCommandMessage) {
        d("小米 - onReceiveRegisterResult,mContext -> $mContext mMiPushCommandMessage:$mMiPushCommandMessage")
        // Only the "register" command is handled, and every other command ends after the log line.
        when (mMiPushCommandMessage.command) {
            "register" -> {
                // resultCode is a Long, so the SUCCESS code is converted before the comparison. On
                // failure, nothing is sent to the IM SDK.
                if (mMiPushCommandMessage.resultCode != ErrorCode.SUCCESS.toLong()) {
                    e("小米推送注册失败,resultCode：${mMiPushCommandMessage.resultCode}")
                    return
                }
                // The first command argument is taken as the regId. The nullable cast yields null
                // rather than throwing when that argument is null.
                val regId = mMiPushCommandMessage.commandArguments[0] as String? //regId -> 每个应用获得的唯一推送消息通道标识
                d("小米推送注册成功,regId：$regId")
                // The regId is reported under the fixed business ID 11607. A failure shows a short
                // toast and is not retried.
                TIMManager.getInstance().setOfflinePushToken(TIMOfflinePushToken(11607, regId),object :TIMCallBack{
                    override fun onSuccess() {
                        d("小米推送注册到IM平台成功")
                    }

                    override fun onError(code: Int, msg: String?) {
                        ToastUtil.toastShortMessage("小米推送注册到IM平台失败")
                    }
                })
            }
        }
    }

    /**
     * The permissions are only logged, and nothing is requested here.
     */
    override fun onRequirePermissions(context: Context?, permissions: Array<out String>?) {
        e("小米 - onRequirePermissions -> 所需权限获取异常:$permissions")
    }

}
