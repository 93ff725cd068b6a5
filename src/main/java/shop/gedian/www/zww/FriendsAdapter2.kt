/*
 * Binds FriendB items into rows of R.layout.item_city, where the _id values "0x00" to "0x05"
 * select special rows and every other id is treated as a friend row. The special rows are a badge
 * row, navigation rows, a text-input row and a switch row. convert first resets each recycled row
 * to a baseline and then sets visibility by _id. It also attaches listeners that write adapter
 * state (selectedUserId, groupName, isOpenVer), which the owner reads back through getSelectedBean
 * and the two public getters. Each row's click handler either starts another activity or, when
 * index is 2, asks for confirmation and sends sharedTitle, sharedImageUrl and jumpUrl to that
 * friend as an IM custom message before opening the chat. The optional activity is used only by
 * that sharing path, to build the dialog.
 */
package shop.gedian.www.zww

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.kongzue.dialog.v3.MessageDialog
import com.shehuan.niv.NiceImageView
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import shop.gedian.www.R
import shop.gedian.www.data.Constant
import shop.gedian.www.im.ChatActivity
import shop.gedian.www.im.CustomChatMsgBean
import shop.gedian.www.im.GroupApplyActivity
import shop.gedian.www.im.GroupListActivity
import shop.gedian.www.im.IMUserInfoActivity
import shop.gedian.www.im.MyZtOrJDActivity
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.utils.SharedPreferencesUtil

/**
 * index decides friend-row behaviour: with 1, friend rows show a checkbox and a click toggles it;
 * with 2, a click shares to that friend and the navigation rows forward the share extras; any
 * other value opens the friend's profile. The three share strings default to empty and are only
 * read when sharing or forwarding.
 */
class FriendsAdapter2(val index: Int, val sharedTitle: String = "", val sharedImageUrl: String = "", val jumpUrl: String = "", private val activity: AppCompatActivity? = null) : BaseQuickAdapter<FriendB, BaseViewHolder>(R.layout.item_city) {


    /**
     * Holds the FriendB objects whose checkbox is ticked, in the order they were ticked; lookups
     * and removals go through List.contains/remove, so they match by FriendB equality.
     */
    private val selectedUserId = ArrayList<FriendB>()

    /**
     * Returns the adapter's own list rather than a copy, so the caller sees later ticks and
     * unticks and any change it makes affects the checkbox state restored on the next bind.
     */
    fun getSelectedBean(): ArrayList<FriendB> {
        return selectedUserId
    }
    /**
     * Full current text of the EditText in the "0x02" row; it stays null until the user types
     * there, and only this adapter writes it.
     */
    var groupName: String? = null
        private set
    /**
     * Checked state of the switch in the "0x03" row, false until the user toggles it.
     */
    var isOpenVer = false
        private set

    /**
     * Views are recycled between rows of different kinds, so every bind first restores the shared
     * views to a baseline and then each _id branch overrides only what it needs.
     */
    override fun convert(helper: BaseViewHolder, item: FriendB) {
        val tv = helper.getView<TextView>(R.id.tvCity)
        val iv = helper.getView<NiceImageView>(R.id.ivAvatar)
        val content = helper.getView<View>(R.id.content)
        val rl = helper.getView<RelativeLayout>(R.id.rl1)
        val rl2 = helper.getView<RelativeLayout>(R.id.rl2)
        val mGroupId = helper.getView<EditText>(R.id.etInput)
        val switchV = helper.getView<Switch>(R.id.cb)
        val cb2 = helper.getView<CheckBox>(R.id.cb2)
        val dotView = helper.getView<TextView>(R.id.dotView)

        iv.setPadding(10, 10, 10, 10)
        rl.visibility = View.GONE
        rl2.visibility = View.GONE
        iv.visibility = View.VISIBLE
        cb2.visibility = View.GONE

        // Badge row: the dot shows the count only when it is positive, e.g. a count of 3 shows
        // "3", while 0 or a negative count hides the dot although its text is still set.
        if (item._id == "0x00") {
            d("item.count ->  " + item.count)
            tv.visibility = View.VISIBLE
            dotView.visibility = if (item.count <= 0) View.GONE else View.VISIBLE
            dotView.text = item.count.toString()
            iv.setImageResource(R.mipmap.hyyyy)
        } else if (item._id == "0x01") {
            tv.visibility = View.VISIBLE
            dotView.visibility = View.GONE
            iv.setImageResource(R.mipmap.qlll)
        } else if (item._id == "0x04") {
            tv.visibility = View.VISIBLE
            dotView.visibility = View.GONE
            iv.setImageResource(R.mipmap.qlll)
        } else if (item._id == "0x05") {
            tv.visibility = View.VISIBLE
            dotView.visibility = View.GONE
            iv.setImageResource(R.mipmap.qlll)
        } else if (item._id == "0x02") {
            tv.visibility = View.GONE
            rl2.visibility = View.GONE
            rl.visibility = View.VISIBLE
            iv.visibility = View.GONE
            cb2.visibility = View.GONE
            dotView.visibility = View.GONE
            (mGroupId.tag as? TextWatcher)?.let { mGroupId.removeTextChangedListener(it) }
            // The new watcher is stored in the tag so that the next bind can find it and remove
            // it.
            mGroupId.tag = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    try {
                        // Runs on every change, so groupName always holds the whole current text;
                        // if conversion fails, it falls back to an empty string.
                        groupName = s.toString()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        groupName = ""
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            }
            mGroupId.addTextChangedListener(mGroupId.tag as TextWatcher)
        } else if (item._id == "0x03") {
            dotView.visibility = View.GONE
            tv.visibility = View.GONE
            rl2.visibility = View.VISIBLE
            rl.visibility = View.GONE
            iv.visibility = View.GONE
            cb2.visibility = View.GONE

            // Assigning a new listener replaces the one from any earlier bind, so only a single
            // listener stays on the switch.
            switchV.setOnCheckedChangeListener { _, b ->
                this.isOpenVer = b
            }
        } else {
            // Friend row: the avatar drops the icon padding, and the checkbox appears only when
            // index is 1.
            iv.setPadding(0, 0, 0, 0)
            dotView.visibility = View.GONE
            tv.visibility = View.VISIBLE
            rl2.visibility = View.GONE
            rl.visibility = View.GONE
            iv.visibility = View.VISIBLE
            if (index == 1) {
                cb2.visibility = View.VISIBLE
            }

            loadImage(iv, item.friendpic)
        }

        // The old listener is detached before the checked state is restored; otherwise setting
        // isChecked would fire the previous item's listener and add or remove the wrong FriendB.
        cb2.setOnCheckedChangeListener(null)
        // The tick state comes from selectedUserId rather than from the recycled view, so
        // scrolling cannot move ticks onto other rows.
        cb2.isChecked = selectedUserId.contains(item)
        // Ticking adds the bound item and unticking removes it; the listener fires only on a real
        // change, so one tick adds one entry.
        cb2.setOnCheckedChangeListener { _, b ->
            if (b) {
                selectedUserId.add(item)
            } else {
                selectedUserId.remove(item)
            }
        }

        // The click target depends on _id; friend rows then branch again on index.
        content.setOnClickListener {
            when (item._id) {
                "0x00" -> {
                    // Always passes "index" = 1, whatever this adapter's own index is.
                    ActivityUtils.startActivity(
                        Intent(
                            mContext,
                            GroupApplyActivity::class.java
                        ).apply { putExtra("index", 1) })
                }
                "0x01" -> {

                    // When index is 2, the share data is forwarded so the group list can continue
                    // the share; otherwise the list is opened plainly.
                    if (index == 2) {
                        mContext.startActivity(
                            Intent(
                                mContext,
                                GroupListActivity::class.java
                            ).apply {
                                putExtra("index", index)
                                putExtra("sharedTitle", sharedTitle)
                                putExtra("sharedImageUrl", sharedImageUrl)
                                putExtra("jumpUrl", jumpUrl)
                            })
                    } else {
                        mContext.startActivity(
                            Intent(
                                mContext,
                                GroupListActivity::class.java
                            )
                        )
                    }

                }
                "0x04" -> {
                    // "0x04" and "0x05" open the same activity and differ only in the KEY_DO_TYPE
                    // value (1 here, 3 for "0x05"); index 2 adds the same share extras.
                    if (index == 2) {
                        mContext.startActivity(
                            Intent(
                                mContext,
                                MyZtOrJDActivity::class.java
                            ).apply {
                                putExtra("index", index)
                                putExtra("sharedTitle", sharedTitle)
                                putExtra("sharedImageUrl", sharedImageUrl)
                                putExtra("jumpUrl", jumpUrl)
                                putExtra(
                                    MyZtOrJDActivity.Key.KEY_DO_TYPE,
                                    1
                                )
                            })
                    } else {
                        mContext.startActivity(Intent(
                            mContext,
                            MyZtOrJDActivity::class.java
                        ).apply {
                            putExtra(MyZtOrJDActivity.Key.KEY_DO_TYPE, 1)
                        })
                    }
                }
                "0x05" -> {
                    if (index == 2) {
                        mContext.startActivity(
                            Intent(
                                mContext,
                                MyZtOrJDActivity::class.java
                            ).apply {
                                putExtra("index", index)
                                putExtra("sharedTitle", sharedTitle)
                                putExtra("sharedImageUrl", sharedImageUrl)
                                putExtra(
                                    MyZtOrJDActivity.Key.KEY_DO_TYPE,
                                    3
                                )
                                putExtra("jumpUrl", jumpUrl)
                            })
                    } else {
                        mContext.startActivity(Intent(
                            mContext,
                            MyZtOrJDActivity::class.java
                        ).apply {
                            putExtra(MyZtOrJDActivity.Key.KEY_DO_TYPE, 3)
                        })
                    }
                }
                else -> {
                    // With index 1, the click flips the checkbox, and the checked-change listener
                    // above then updates selectedUserId.
                    if (index == 1) {
                        cb2.isChecked = !cb2.isChecked
                    } else if (index == 2) {
                        // If the IM SDK is not logged in, it logs in first with the credentials
                        // stored under "IMUid" and "IMPsw" and shows the share dialog only after
                        // that succeeds. A failed login shows just a toast, and nothing is sent.
                        if (V2TIMManager.getInstance().loginStatus != V2TIMManager.V2TIM_STATUS_LOGINED) {
                            V2TIMManager.getInstance().login(
                                SharedPreferencesUtil.getString(
                                    CommonUtils.getContext(),
                                    "IMUid"
                                ),
                                SharedPreferencesUtil.getString(
                                    CommonUtils.getContext(),
                                    "IMPsw"
                                ),
                                object : V2TIMCallback {
                                    override fun onError(code: Int, desc: String) {
                                        ToastUtils.showLong("登陆到IM平台失败")
                                    }

                                    override fun onSuccess() {
                                        // The dialog cannot be dismissed by tapping outside it, so
                                        // the user must choose share or cancel; share dismisses it
                                        // and then sends.
                                        activity!!.let { act ->
                                            MessageDialog.build(act)
                                                .setTitle("提示")
                                                .setMessage("是否分享给该用户")
                                                .setOkButton("分享")
                                                .setCancelButton("取消")
                                                .setCancelable(false)
                                                .setOkButton { dialog, _ ->
                                                    dialog.doDismiss()
                                                    // The payload is the JSON of the bean built from the
                                                    // three share strings, encoded to bytes and sent as
                                                    // a one-to-one custom message to item.friendAccount.
                                                    V2TIMManager.getInstance().sendC2CCustomMessage(
                                                        Gson().toJson(CustomChatMsgBean.buildSharedToIMChatData(sharedTitle, sharedImageUrl,jumpUrl))
                                                            .toByteArray(),
                                                        item.friendAccount,
                                                        object : V2TIMValueCallback<V2TIMMessage?> {
                                                            override fun onSuccess(p0: V2TIMMessage?) {
                                                                // After a successful send, it waits 300 ms on the
                                                                // main thread and then opens ChatActivity for that
                                                                // friend, with chat type 1, id friendAccount and
                                                                // friendname as the title.
                                                                Observable.timer(
                                                                    300,
                                                                    TimeUnit.MILLISECONDS,
                                                                    AndroidSchedulers.mainThread()
                                                                ).subscribe {
                                                                    //跳转
                                                                    val chatInfo = ChatInfo()
                                                                    chatInfo.type = 1
                                                                    chatInfo.id = item.friendAccount
                                                                    chatInfo.chatName =
                                                                        item.friendname
                                                                    val intent = Intent(
                                                                        mContext,
                                                                        ChatActivity::class.java
                                                                    )
                                                                    intent.putExtra(
                                                                        Constant.CHAT_INFO,
                                                                        chatInfo
                                                                    )
                                                                    // NEW_TASK lets the start work even when mContext is
                                                                    // not an Activity context.
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                                    mContext.startActivity(intent)
                                                                }
                                                            }

                                                            override fun onError(
                                                                code: Int,
                                                                desc: String
                                                            ) {
                                                                // On a failed send, it shows a toast with the SDK's
                                                                // error code and description; nothing is retried,
                                                                // and the chat is not opened.
                                                                ToastUtils.showShort("分享失败($code),$desc")
                                                            }
                                                        })
                                                    true
                                                }.show()
                                        }
                                    }
                                })
                        } else {
                            // Already logged in: this is the same dialog, send and navigation flow
                            // as the post-login path above, written out a second time, so a change
                            // to one copy must be repeated in the other.
                            activity!!.let { act ->
                                MessageDialog.build(act)
                                    .setTitle("提示")
                                    .setMessage("是否分享给该用户")
                                    .setOkButton("分享")
                                    .setCancelButton("取消")
                                    .setCancelable(false)
                                    .setOkButton { dialog, _ ->
                                        dialog.doDismiss()
                                        V2TIMManager.getInstance().sendC2CCustomMessage(
                                            Gson().toJson(CustomChatMsgBean.buildSharedToIMChatData(sharedTitle, sharedImageUrl,jumpUrl))
                                                .toByteArray(),
                                            item.friendAccount,
                                            object : V2TIMValueCallback<V2TIMMessage?> {
                                                override fun onSuccess(p0: V2TIMMessage?) {
                                                    Observable.timer(
                                                        300,
                                                        TimeUnit.MILLISECONDS,
                                                        AndroidSchedulers.mainThread()
                                                    ).subscribe {
                                                        //跳转
                                                        val chatInfo = ChatInfo()
                                                        chatInfo.type = 1
                                                        chatInfo.id = item.friendAccount
                                                        chatInfo.chatName =
                                                            item.friendname
                                                        val intent = Intent(
                                                            mContext,
                                                            ChatActivity::class.java
                                                        )
                                                        intent.putExtra(
                                                            Constant.CHAT_INFO,
                                                            chatInfo
                                                        )
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                        mContext.startActivity(intent)
                                                    }
                                                }

                                                override fun onError(
                                                    code: Int,
                                                    desc: String
                                                ) {
                                                    ToastUtils.showShort("分享失败($code),$desc")
                                                }
                                            })
                                        true
                                    }.show()
                            }
                        }
                    } else {
                        // With any other index, a friend-row click opens that friend's profile by
                        // frienduid.
                        mContext.startActivity(
                            Intent(
                                mContext,
                                IMUserInfoActivity::class.java
                            ).apply {
                                putExtra("userId", item.frienduid)
                            })
                    }
                }
            }
        }

        // Set last for every row kind, including the input and switch rows whose TextView is
        // hidden.
        tv.text = item.friendname
    }

    /**
     * Returns the activity given to the constructor, which is null when none was passed.
     */
    fun getActivity() : AppCompatActivity ?{
        return activity
    }
}
