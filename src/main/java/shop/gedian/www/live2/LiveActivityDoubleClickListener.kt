/*
 * Counts double-tap likes for the room and adds them to the group's "likesCount" custom field by
 * reading the field and writing back the sum. A tap more than 2000 ms after the previous one
 * writes +1 at once. Taps within 2000 ms of each other are buffered in activity.likeCount and
 * shown on tvNumber2, and a 2 s timer restarted on each such tap writes the whole batch once the
 * taps stop. startLikeTime, likeCount and subs live on LiveActivity and are shared by both paths.
 */
package shop.gedian.www.live2

import android.view.View

import com.tencent.imsdk.TIMGroupManager
import com.yqw.hotheart.minterface.OnDoubleClickListener

import java.util.Date
import java.util.concurrent.TimeUnit

import rx.Observable

import shop.gedian.www.zww.getCustomData
import shop.gedian.www.zww.onGetGroupCustomData
import shop.gedian.www.zww.updateCustomData

class LiveActivityDoubleClickListener(private val activity: LiveActivity) : OnDoubleClickListener {
    override fun onDoubleClick(view: View?) {
        // Example: taps at 0, 1500 and 3000 ms. The first takes the else branch and writes +1. The
        // next two raise likeCount to 2, and the timer, last restarted at 3000, writes count + 2
        // at 5000.
        if (Date().time - activity.startLikeTime < 2000) {
            // 连点，没过期，累计点赞数，重启计时器，时间到了直接发解包，成功后赞数归0
            activity.startLikeTime = Date().time
            activity.likeCount++
            activity.tvNumber2.text = "${activity.tvNumber2.text.toString().toInt() + 1}"
            // Cancelling the pending timer leaves only the last tap of a burst to do the write, so
            // the batch is sent once.
            activity.subs?.unsubscribe()
            activity.subs = Observable.timer(2000L, TimeUnit.MILLISECONDS)
                    .subscribe {
                        // 解包
                        TIMGroupManager.getInstance().getCustomData(
                                activity.roomID,
                                "likesCount",
                                object : onGetGroupCustomData {
                                    override fun onSucc(data: String) {
                                        // An empty field counts as 0 likes.
                                        var count = if (data.isEmpty()) 0 else data.toInt()
                                        // 写包
                                        TIMGroupManager.getInstance().updateCustomData(
                                                activity.roomID,
                                                "likesCount",
                                                "${count + activity.likeCount}",
                                                null
                                        )
                                        activity.likeCount = 0
                                    }

                                    override fun onError(msg: String) {
                                    }

                                }
                        )
                    }
        } else {
            // 超时，已过期，发解包，成功后赞数+1，写包，赞数归零
            activity.startLikeTime = Date().time
            val tapTime = activity.startLikeTime
            TIMGroupManager.getInstance().getCustomData(
                    activity.roomID,
                    "likesCount",
                    object : onGetGroupCustomData {
                        override fun onSucc(data: String) {
                            val count = if (data.isEmpty()) 0 else data.toInt()
                            // 写包
                            TIMGroupManager.getInstance().updateCustomData(
                                    activity.roomID,
                                    "likesCount",
                                    "${count + 1}",
                                    null
                            )
                            // Zeroes likeCount only if no tap came after this one, so a burst
                            // begun before the read returned keeps its buffered count for the
                            // timer write.
                            if (activity.startLikeTime == tapTime) activity.likeCount = 0
                        }

                        override fun onError(msg: String) {
                        }

                    }
            )
        }
    }
}
