/*
 * Handles the result of joining the live room's chat group for a LiveActivity. On success, or when
 * an anchor recreates a missing group, it loads the chat list through initChatList. Error code
 * 6014 asks the user to log in and exits the room whichever button is pressed. Code 10015 makes an
 * anchor create the group, while a viewer instead stops playback and sees the top bar in place of
 * the anchor panel. Any other code offers a retry through createOrJoinAVChatGroup, or an exit.
 */
package shop.gedian.www.live2

import android.content.Intent
import android.view.View

import com.kongzue.dialog.v3.MessageDialog
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback

import shop.gedian.www.zww.WebViewPage
import shop.gedian.www.zww.log

// 加入群组回调
class JoinGroupCallback(private val activity: LiveActivity) : V2TIMCallback {

    override fun onError(code: Int, desc: String) {
        log("加入群组失败，p0:" + code + ",p1:" + desc);
        // Code 6014 is treated as not logged in. The early return keeps the generic retry dialog
        // below from also appearing.
        if (code == 6014) {
            var dialog = MessageDialog.build(activity)
            dialog.setMessage("您还未登陆，请登陆后再试")
            dialog.setCancelButton("取消")
            dialog.setOkButton("去登陆")
            // The dialog cannot be cancelled without a button, so the room is always exited; OK
            // also opens the login page in WebViewPage.
            dialog.setCancelable(false)
            dialog.setCancelButton { baseDialog, view ->
                baseDialog.doDismiss()
                activity.exitRoom()
                true
            }
            dialog.setOnOkButtonClickListener { baseDialog, v ->
                baseDialog.doDismiss()
                activity.exitRoom()
                val intent = Intent(activity, WebViewPage::class.java)
                intent.putExtra("url", "/pages/user/login/login")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                true
            }
            dialog.show()
            return
        }
        if (code == 10015) {
            log("加入群组失败，该群组不存在")
            // Only the pushing side, by RTMP or by camera, may create the group.
            if (activity.liveType == LiveType.PUSH_BY_RTMP || activity.liveType == LiveType.PUSH_BY_CARMER) {
                log("主播端开始创建该不存在的群聊")
                // Both the group ID and the group name are the roomID, so a later join by viewers
                // with the same roomID finds this group.
                V2TIMManager.getInstance().createGroup("AVChatRoom",activity.roomID,activity.roomID,object :V2TIMValueCallback<String>{
                    override fun onSuccess(p0: String?) {
                        log("创建群组成功，p0:" + p0);
                        activity.initChatList()
                    }

                    override fun onError(p0: Int, p1: String?) {
                        log("创建群组失败，p0:" + p0 + ",p1:" + p1);
                        //显示提示框重试或者退出
                        var dialog = MessageDialog.build(activity)
                        dialog.setMessage("房间创建失败，是否重试?")
                        // Retry runs the whole create-or-join step again through the activity, so
                        // its result comes back through a new callback.
                        dialog.setOkButton { baseDialog, v ->
                            activity.createOrJoinAVChatGroup()
                            baseDialog.doDismiss()
                            true
                        }
                        dialog.setOkButton("重试")
                        dialog.setCancelButton("取消")
                        dialog.setCancelButton { baseDialog, v ->
                            activity.exitRoom()
                            true
                        }
                        dialog.show()
                    }
                })

            } else {
                // A viewer cannot create the group, so a missing group ends playback and hides the
                // anchor panel.
                activity.mLivePlayer.stopPlay(false)

                activity.ll_top.visibility = View.VISIBLE
                activity.rlAnchor.visibility = View.GONE
            }
        } else {
            // Any other error code, such as a network failure, gets a retry-or-exit choice.
            var dialog = MessageDialog.build(activity)
            dialog.setMessage("加入聊天室失败，是否重试?")
            dialog.setOkButton { baseDialog, v ->
                activity.createOrJoinAVChatGroup()

                baseDialog.doDismiss()
                true
            }
            dialog.setOkButton("重试")
            dialog.setCancelButton("取消")
            dialog.setCancelButton { baseDialog, v ->
                baseDialog.doDismiss()
                activity.exitRoom()
                true
            }
            dialog.show()
        }
    }

    override fun onSuccess() {
        log("加入群组成功");
        activity.initChatList()
    }
}
