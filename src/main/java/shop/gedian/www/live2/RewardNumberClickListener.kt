/*
 * On click, asks the host to confirm making a group member the winner of the batch picked in the
 * wheel. If confirmed, addLiveReward is sent with the room, the user ID and the batch. On success,
 * the batch is stored in activity.rewardNumber and the popup closes; otherwise a failure toast is
 * shown.
 */
package shop.gedian.www.live2

import android.view.View
import com.contrarywind.view.WheelView
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.v3.MessageDialog
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.PopupLayout2
import shop.gedian.www.zww.addLiveReward
import shop.gedian.www.zww.toast

internal class RewardNumberClickListener(
    private val activity: LiveActivity,
    private val user: V2TIMGroupMemberFullInfo,
    private val wheelView: WheelView,
    private val popupLayout: PopupLayout2
) : View.OnClickListener {
    override fun onClick(v: View) {
        val dialog = MessageDialog.build(activity)
        dialog.setTitle("提示")
        // The wheel index starts at 0, so the batch shown is one higher; for example, currentItem
        // 2 appears as batch 3.
        dialog.setMessage("是否将用户${user.nickName}(${user.userID})设置为第${wheelView.currentItem + 1}批次的中奖用户?")
        dialog.setOkButton("确定")
        dialog.setOkButton(OnDialogButtonClickListener { baseDialog, v ->
            addLiveReward(activity.roomID, user.userID, wheelView.currentItem + 1)
                .enqueue(object : Callback<BaseRe> {
                    override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                        activity.toast("设置失败，网络异常")
                    }

                    override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                        // Success needs both an HTTP success and a body code of 0. A missing body
                        // becomes -1 and counts as failure.
                        if (response.isSuccessful && (response.body()?.code ?: -1) == 0) {
                            activity.toast("操作成功")
                            // The wheel is read again when the response arrives, not when the
                            // confirmation was made.
                            activity.rewardNumber = wheelView.currentItem + 1
                            popupLayout.dismiss()
                        } else
                            activity.toast("设置失败，${response.body()?.errorMessage}")
                    }
                })
            // The confirmation closes at once, before the request finishes; the result shows up
            // only as a toast.
            baseDialog.doDismiss()
            true
        })
        dialog.setCancelButton("取消")
        dialog.setCancelable(false)
        dialog.show()
    }
}
