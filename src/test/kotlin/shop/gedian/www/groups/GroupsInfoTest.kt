/*
 * Drives IMGroupInfoActivity for groups made per test with newGroup, logged in as owner, manager
 * or plain member. Each change is checked in the store's groups and members docs and on the IM
 * side. info() counts the group as loaded once the name row has content, and imGroup() reads the
 * IM group or null. Text edits go through input dialogs filled by answer(), and confirmations
 * through clickDialog. Closing is checked through isFinishing and the activity's result, and for
 * the chat by feeding that result back.
 */
package shop.gedian.www.groups

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shop.gedian.www.R
import shop.gedian.www.data.Constant
import shop.gedian.www.im.ChatActivity
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.im.im2.IMGroupInfoActivity
import java.io.File

/** Group info and settings, as owner, manager and plain member. */
class GroupsInfoTest : GroupsBase() {

    /**
     * Every later visibility and click check relies on this wait, since the rows are set up only
     * once group data arrives.
     */
    private fun info(gid: String): IMGroupInfoActivity {
        val a = start(IMGroupInfoActivity::class.java, Intent().putExtra("group_id", gid))
        waitUntil { a.group_name.content.isNotEmpty() }
        return a
    }

    /**
     * Returns null when the call fails or no result has resultCode 0, which the dissolve test uses
     * to show the IM group is gone.
     */
    private fun imGroup(gid: String): V2TIMGroupInfo? {
        var out: List<V2TIMGroupInfoResult>? = null
        V2TIMManager.getGroupManager().getGroupsInfo(listOf(gid), object : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
            override fun onSuccess(t: List<V2TIMGroupInfoResult>?) { out = t ?: emptyList() }
            override fun onError(code: Int, desc: String?) { out = emptyList() }
        })
        waitUntil { out != null }
        return out!!.firstOrNull { it.resultCode == 0 }?.groupInfo
    }

    /** Types into the latest input dialog and presses 确定. */
    private fun answer(text: String) {
        // single() requires exactly one EditText in the latest dialog, so this only fits plain
        // input dialogs.
        val d = ShadowDialog.getLatestDialog().window!!.decorView
        views(d).filterIsInstance<EditText>().single().setText(text)
        withText(d, "确定").performClick()
    }

    @Test
    fun ownerRenamesGroupAndSetsNoticeOnBothSides() {
        val pat = newUser("pat"); val quinn = newUser("quinn")
        val gid = newGroup(pat, "Pat茶友会", listOf(quinn))
        imLogin("pat")
        val a = info(gid)
        assertEquals("解散群聊", a.group_dissolve_button.text.toString())
        // For the owner the member grid ends with two entries whose _id is "-" and "+". A plain
        // member gets only "+".
        assertEquals(listOf("-", "+"), a.mGroupManberListAdapter.data.takeLast(2).map { it._id })

        a.group_name.performClick()
        answer("Pat品茶会")
        // The rename is awaited in the store and then read from the IM side, so both must change.
        waitUntil { doc("groups", gid).s("name") == "Pat品茶会" }
        assertEquals("Pat品茶会", imGroup(gid)!!.groupName)

        a.group_notice.performClick()
        answer("周六品新茶")
        // The notice is stored nested, under notice.content.
        waitUntil { toast() == "修改成功" }
        assertEquals("周六品新茶", doc("groups", gid).getAsJsonObject("notice").s("content"))
        assertEquals("周六品新茶", imGroup(gid)!!.notification)
    }

    @Test
    fun ownerSwitchesJoinApprovalAndMuteAll() {
        val ray = newUser("ray"); val sue = newUser("sue")
        val gid = newGroup(ray, "Ray车友群", listOf(sue))
        imLogin("ray")
        val a = info(gid)
        assertEquals(View.VISIBLE, a.group_shuton.visibility)
        a.join_type_bar.getmSwitchView().performClick()
        // newGroup sets joinverfiry to 0. The first click gives "1" and the second "2", so the
        // switch never writes 0 back.
        waitUntil { doc("groups", gid).s("joinverfiry") == "1" }
        a.group_shuton.getmSwitchView().performClick()
        waitUntil { doc("groups", gid).s("shutup") == "1" }
        // Mute-all is also written into the IM group's custom field "shutup".
        assertEquals("1", server.im().getGroupCustom(gid, "shutup"))
        a.join_type_bar.getmSwitchView().performClick()
        waitUntil { doc("groups", gid).s("joinverfiry") == "2" }
    }

    @Test
    fun plainMemberSeesNoManagementCannotRenameAndReadsNotice() {
        val tom = newUser("tom"); val uma = newUser("uma")
        val gid = newGroup(tom, "Tom跑团", listOf(uma))
        imLogin("uma")
        val a = info(gid)
        assertEquals("退出群聊", a.group_dissolve_button.text.toString())
        // A plain member sees none of the management rows.
        for (v in listOf(a.join_type_bar, a.group_shuton, a.group_ban, a.group_setting, a.group_man)) assertEquals(View.GONE, v.visibility)
        assertEquals("+", a.mGroupManberListAdapter.data.last()._id)
        assertTrue(a.mGroupManberListAdapter.data.none { it._id == "-" })
        val before = ShadowDialog.getLatestDialog()
        a.group_name.performClick()
        // The same dialog object, possibly null, means the name click opened nothing for a plain
        // member.
        assertTrue(ShadowDialog.getLatestDialog() === before)
        a.group_notice.performClick()
        // With an empty notice, a member gets a dialog with the placeholder text instead of an
        // input.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("群主还未设置群公告"))
    }

    @Test
    fun memberSetsOwnNicknameAndMutesNotificationsThenQuits() {
        val vic = newUser("vic"); val wes = newUser("wes")
        val gid = newGroup(vic, "Vic钓鱼群", listOf(wes))
        imLogin("wes")
        val a = info(gid)
        // Re-queries each time. singleOrNull gives null once the member doc is removed, and throws
        // if it is duplicated.
        val mine = { docs("members") { it.s("groupid") == gid && it.s("userid") == wes }.singleOrNull() }
        a.self_nickname_bar.performClick()
        answer("钓鱼老王")
        waitUntil { mine()!!.s("username") == "钓鱼老王" }
        a.chat_no_notific.getmSwitchView().performClick()
        // newGroup stores closemsg as 2, and switching it on gives "1".
        waitUntil { mine()!!.s("closemsg") == "1" }
        // the setting's answer reloads the screen: let that reload land before quitting
        Thread.sleep(300)
        waitUntil { true }

        // For a member the same button quits. Confirming removes the members doc and the IM
        // membership but keeps the groups doc.
        a.group_dissolve_button.performClick()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("是否退出群聊"))
        clickDialog("确定")
        waitUntil { mine() == null }
        assertTrue(imMembers(gid).none { it.userID == "wes" })
        assertEquals(gid, doc("groups", gid).s("_id"))
    }

    @Test
    fun quittingFromTheGroupChatClosesTheInfoScreenAndTheChat() {
        val bea = newUser("bea"); val cal = newUser("cal")
        val gid = newGroup(bea, "Bea花友群", listOf(cal))
        imLogin("cal")
        val chat = start(ChatActivity::class.java, Intent().putExtra(Constant.CHAT_INFO, ChatInfo().apply { id = gid; type = 2; chatName = "Bea花友群" }))
        // A visible bottom title is taken as the sign the group chat has loaded.
        waitUntil { chat.mchatLayout.titleBar.titleBottom.visibility == View.VISIBLE }
        chat.mchatLayout.titleBar.findViewById<View>(R.id.imbase_title_right).performClick()
        val opened = started(chat)
        // Robolectric records but does not launch the started activity, so the info screen is
        // built from the recorded group_id.
        val a = info(opened.getStringExtra("group_id")!!)
        a.group_dissolve_button.performClick()
        clickDialog("确定")
        waitTimed { a.isFinishing }
        assertTrue(imMembers(gid).none { it.userID == "cal" })
        // Hands the info screen's result back to the chat as the system would, and that result
        // makes the chat finish too.
        shadowOf(chat).receiveResult(opened, shadowOf(a).resultCode, shadowOf(a).resultIntent)
        assertTrue(chat.isFinishing)
    }

    @Test
    fun ownerDissolvesGroupOnBothSidesAndScreenCloses() {
        val xia = newUser("xia"); val yan = newUser("yan")
        val gid = newGroup(xia, "Xia散伙群", listOf(yan))
        imLogin("xia")
        val a = info(gid)
        a.group_dissolve_button.performClick()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("是否解散群聊"))
        clickDialog("确定")
        waitTimed { a.isFinishing }
        // Dissolving ends with result code 3 and isJunp true. The store marks the group "0",
        // deletes all members docs, and the IM group is gone.
        assertEquals(3, shadowOf(a).resultCode)
        assertTrue(shadowOf(a).resultIntent.getBooleanExtra("isJunp", false))
        assertEquals("0", doc("groups", gid).s("status"))
        assertTrue(docs("members") { it.s("groupid") == gid }.isEmpty())
        assertNull(imGroup(gid))
    }

    @Test
    fun managerMayRenameButNotSwitchApproval() {
        val zed = newUser("zed"); val amy = newUser("amy")
        val gid = newGroup(zed, "Zed书法群", listOf(amy), managers = listOf(amy))
        imLogin("amy")
        val a = info(gid)
        // A manager sees the settings and ban rows and may rename the group.
        assertEquals(View.VISIBLE, a.group_setting.visibility)
        assertEquals(View.VISIBLE, a.group_ban.visibility)
        a.group_name.performClick()
        answer("Zed书画群")
        waitUntil { doc("groups", gid).s("name") == "Zed书画群" }
        a.join_type_bar.getmSwitchView().performClick()
        // The pause gives any request from the click time to land before the test checks that
        // joinverfiry stayed "0".
        Thread.sleep(300)
        waitUntil { true }
        assertEquals("0", doc("groups", gid).s("joinverfiry"))
    }

    @Test
    fun groupQrCodeShowsGroupAndSavesToGallery() {
        imLogin("alice_01")
        // Uses the seeded group grp1, whose name the QR dialog must show.
        val a = info("grp1")
        a.group_ewm.performClick()
        val d = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(d).contains("Alice粉丝群"))
        assertTrue(d.findViewById<ImageView>(R.id.ivqr).drawable != null)
        // In the QR dialog this view saves the image. The file must land under external storage
        // with non-zero length.
        d.findViewById<View>(R.id.group_dissolve_button2).performClick()
        assertEquals("保存成功", toast())
        assertTrue(File(Environment.getExternalStorageDirectory(), "gedian/groupQRFile.jpg").length() > 0)
    }
}
