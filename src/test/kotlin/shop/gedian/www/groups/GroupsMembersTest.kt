/*
 * Drives the group member screens under Robolectric and checks that each action lands both in the
 * document store (read through docs, doc and member) and on the IM side (read through imMembers).
 * A flow crosses screens the way the app does: a test clicks a control, takes the intent the
 * activity launched with started, and starts the next activity from that intent.
 * EditGroupMerberActivity is reused with pageIndex 0 for adding managers, 1 for removing members,
 * 2 for removing managers and 3 for muting. isMast is true when the owner is logged in and false
 * for a manager. Server calls finish asynchronously, so results are awaited with waitUntil before
 * they are asserted.
 */
package shop.gedian.www.groups

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import shop.gedian.www.BanUserActivity
import shop.gedian.www.IMGroupSetting
import shop.gedian.www.R
import shop.gedian.www.im.AddGroupPersonActivity
import shop.gedian.www.im.AddGroupPersonSelectActivity
import shop.gedian.www.im.im2.EditGroupMerberActivity
import shop.gedian.www.im.im2.GroupPersonListActivity
import shop.gedian.www.im.im2.IMGroupInfoActivity
import shop.gedian.www.zww.TXLActivity

/** Jobs 53–56: chat permissions, member and manager lists, managing members (managers, removal, mute), inviting people. */
class GroupsMembersTest : GroupsBase() {

    /**
     * Opens group info for gid and returns only once the group name has loaded, so callers can
     * click its rows without racing the fetch.
     */
    private fun info(gid: String): IMGroupInfoActivity {
        val a = start(IMGroupInfoActivity::class.java, Intent().putExtra("group_id", gid))
        waitUntil { a.group_name.content.isNotEmpty() }
        return a
    }

    /**
     * singleOrNull yields null both when the user has no member row in this group and when more
     * than one row matches.
     */
    private fun member(gid: String, uid: String) = docs("members") { it.s("groupid") == gid && it.s("userid") == uid }.singleOrNull()

    /**
     * single throws when the account is missing from the IM member list or appears twice, which
     * fails the test.
     */
    private fun role(gid: String, account: String) = imMembers(gid).single { it.userID == account }.role

    @Test
    fun permissionsScreenSavesUntickedKindsAsBannedAndClosesGroupInfo() {
        val bea = newUser("bea"); val cal = newUser("cal")
        val gid = newGroup(bea, "Bea家长群", listOf(cal))
        // Seeds the banned kinds straight into the store, so the screen under test starts from a
        // known mix of ticked and unticked switches.
        doc("groups", gid).addProperty("authority", "video")
        imLogin("bea")
        val a = info(gid)
        a.group_setting.performClick()
        val open = started(a)
        // The settings screen is started from the very intent group info launched, so it gets
        // whatever extras group info passes.
        val s = start(IMGroupSetting::class.java, Intent(open))
        assertFalse(s.lcv_video.isChecked)
        assertTrue(s.lcv_goods.isChecked && s.lcv_shop.isChecked)
        // Clicks go to the inner switch view, which toggles the switch; the row itself is not
        // clicked.
        s.lcv_goods.getmSwitchView().performClick()
        s.lcv_video.getmSwitchView().performClick()
        s.lcv_artcle.getmSwitchView().performClick()
        s.tvRight.performClick()
        waitUntil { s.isFinishing }
        assertEquals("设置成功", toast())
        assertEquals("goods,article", doc("groups", gid).s("authority"))
        // Robolectric does not pass results between activities by itself, so the settings screen's
        // result code and intent are delivered to group info by hand.
        val result = shadowOf(s)
        shadowOf(a).receiveResult(open, result.resultCode, result.resultIntent)
        assertTrue(a.isFinishing)
        assertTrue(shadowOf(a).resultIntent.getBooleanExtra("isJunp", false))
    }

    @Test
    fun permissionsScreenSavesBanningAllButArticleWithoutTrailingComma() {
        val vic = newUser("vic"); val wes = newUser("wes")
        val gid = newGroup(vic, "Vic书友群", listOf(wes))
        imLogin("vic")
        val s = start(IMGroupSetting::class.java, Intent().putExtra("groupId", gid).putExtra("authority", ""))
        s.lcv_shop.getmSwitchView().performClick()
        s.lcv_teach.getmSwitchView().performClick()
        s.tvRight.performClick()
        waitUntil { s.isFinishing }
        assertEquals("shop,teach", doc("groups", gid).s("authority"))
    }

    @Test
    fun memberListSearchesAndOpensProfilesAndManagerListOffersAddingManagers() {
        val dan = newUser("dan"); val eve = newUser("eve"); val fay = newUser("fay")
        val gid = newGroup(dan, "Dan球友群", listOf(eve, fay), managers = listOf(eve))
        imLogin("dan")
        val a = info(gid)
        a.group_member_bar.performClick()
        val all = start(GroupPersonListActivity::class.java, Intent(started(a)))
        waitUntil { all.mGroupManberListAdapter.data.size > 2 }
        assertEquals(listOf("Dan", "Eve", "Fay", "+", "-"), all.mGroupManberListAdapter.data.map { it.username.ifEmpty { it._id } })
        all.etSearch.setText("Fay")
        all.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Filtering is asynchronous, so the test waits until the owner has left the list before it
        // reads row 0.
        waitUntil { all.mGroupManberListAdapter.data.none { it.username == "Dan" } }
        assertEquals("Fay", all.mGroupManberListAdapter.data[0].username)
        // The adapter's listener is called directly with a null view instead of tapping a laid-out
        // row.
        all.mGroupManberListAdapter.onItemClickListener.onItemClick(all.mGroupManberListAdapter, null, 0)
        assertEquals("fay", started(all).getStringExtra("account"))

        a.group_man.performClick()
        val mgrs = start(GroupPersonListActivity::class.java, Intent(started(a)))
        waitUntil { mgrs.mGroupManberListAdapter.data.isNotEmpty() }
        assertEquals(listOf("Eve", "+", "-"), mgrs.mGroupManberListAdapter.data.map { it.username.ifEmpty { it._id } })
        mgrs.mGroupManberListAdapter.onItemClickListener.onItemClick(mgrs.mGroupManberListAdapter, null, 1)
        val edit = started(mgrs)
        assertEquals(EditGroupMerberActivity::class.java.name, edit.component!!.className)
        assertEquals(0, edit.getIntExtra("pageIndex", -1))
    }

    @Test
    fun memberListPlusTileOpensTheInvitePage() {
        val gid = newGroup("u1", "Alice读书群", listOf())
        imLogin("alice_01")
        val all = start(GroupPersonListActivity::class.java, Intent().putExtra("index", 0).putExtra("groupId", gid))
        // The "+" tile is found by its _id, because its position shifts with the number of
        // members.
        waitUntil { all.mGroupManberListAdapter.data.any { it._id == "+" } }
        all.mGroupManberListAdapter.onItemClickListener.onItemClick(all.mGroupManberListAdapter, null, all.mGroupManberListAdapter.data.indexOfFirst { it._id == "+" })
        val open = started(all)
        assertEquals(AddGroupPersonActivity::class.java.name, open.component!!.className)
        assertEquals(gid, open.getStringExtra(AddGroupPersonActivity.Key.groupId))
    }

    /**
     * Opens the edit page in the given mode and waits until the member list has loaded, so tick
     * and row can find rows by name.
     */
    private fun edit(gid: String, page: Int, isMast: Boolean): EditGroupMerberActivity {
        val a = start(EditGroupMerberActivity::class.java, Intent().putExtra("pageIndex", page).putExtra("groupId", gid).putExtra("isMast", isMast))
        waitUntil { a.mGroupManberListAdapter.data.isNotEmpty() }
        return a
    }

    /**
     * Toggles the cb2 checkbox in the row whose text matches name, the same way a user ticks a
     * member.
     */
    private fun tick(a: EditGroupMerberActivity, name: String) = row(a.rv, name).findViewById<CheckBox>(R.id.cb2).performClick()

    @Test
    fun ownerAddsAndRemovesManagerOnBothSidesButNotHimself() {
        val gus = newUser("gus"); val hal = newUser("hal")
        val gid = newGroup(gus, "Gus登山队", listOf(hal))
        imLogin("gus")
        val add = edit(gid, 0, true)
        assertEquals("添加管理员", add.group_dissolve_button2.text.toString())
        tick(add, "Gus")
        assertEquals("不能将群主设置为管理员", toast())
        assertTrue(add.mGroupManberListAdapter.selectedIds.isEmpty())
        tick(add, "Hal")
        add.group_dissolve_button2.performClick()
        waitUntil { add.isFinishing }
        assertEquals("2", member(gid, hal)!!.s("idtype"))
        assertEquals(300, role(gid, "hal"))

        val remove = edit(gid, 2, true)
        assertEquals(listOf("Hal"), remove.mGroupManberListAdapter.data.map { it.name })
        tick(remove, "Hal")
        remove.group_dissolve_button2.performClick()
        waitUntil { remove.isFinishing }
        assertEquals("3", member(gid, hal)!!.s("idtype"))
        assertEquals(200, role(gid, "hal"))
    }

    @Test
    fun managerRemovesMemberOnBothSidesButNotOwnerOrOtherManagers() {
        val ian = newUser("ian"); val jon = newUser("jon"); val kat = newUser("kat"); val leo = newUser("leo")
        val gid = newGroup(ian, "Ian骑行群", listOf(jon, kat, leo), managers = listOf(jon, kat))
        imLogin("jon")
        val a = edit(gid, 1, false)
        tick(a, "Ian")
        assertEquals("不能将群主移出群聊", toast())
        tick(a, "Kat")
        assertEquals("不能将其他管理员移出群聊", toast())
        assertTrue(a.mGroupManberListAdapter.selectedIds.isEmpty())
        tick(a, "Leo")
        a.group_dissolve_button2.performClick()
        waitUntil { a.isFinishing }
        assertEquals("操作成功", toast())
        assertEquals(null, member(gid, leo))
        assertEquals(setOf("ian", "jon", "kat"), imMembers(gid).map { it.userID }.toSet())
    }

    /**
     * Taps the tv_right control in the member's row and starts BanUserActivity from the intent
     * that tap launched.
     */
    private fun ban(list: EditGroupMerberActivity, name: String): BanUserActivity {
        row(list.rv, name).findViewById<TextView>(R.id.tv_right).performClick()
        return start(BanUserActivity::class.java, Intent(started(list)))
    }

    /**
     * Picks a duration by its title. indexOfFirst gives -1 when no entry has that label, and that
     * -1 is passed to the listener as is.
     */
    private fun pickDuration(b: BanUserActivity, label: String) =
        b.adapter.onItemClickListener.onItemClick(b.adapter, null, b.adapter.data.indexOfFirst { it.title == label })

    @Test
    fun ownerMutesMemberForChosenDurationOnBothSidesAndUnmutes() {
        val max = newUser("max"); val ned = newUser("ned")
        val gid = newGroup(max, "Max摄影群", listOf(ned))
        imLogin("max")
        val list = edit(gid, 3, true)
        assertEquals(View.GONE, list.findViewById<View>(R.id.llb).visibility)
        val b = ban(list, "Ned")
        pickDuration(b, "1小时")
        b.findViewById<View>(R.id.send_btn).performClick()
        waitUntil { b.isFinishing }
        assertEquals("禁言成功", toast())
        // currentTimeMillis / 1000 turns milliseconds into seconds to match the stored value. The
        // 3590..3600 range allows for time passing before the check: a mute saved 4 s earlier
        // leaves 3596.
        val until = member(gid, ned)!!.s("shutupuntil").toLong() - System.currentTimeMillis() / 1000
        assertTrue("muted for an hour: $until", until in 3590..3600)
        assertTrue(imMembers(gid).single { it.userID == "ned" }.muteUntil - System.currentTimeMillis() / 1000 in 3590..3600)

        val again = edit(gid, 3, true)
        val lift = row(again.rv, "Ned").findViewById<TextView>(R.id.tv_right)
        assertEquals("解除禁言", lift.text.toString())
        lift.performClick()
        waitUntil { row(again.rv, "Ned").findViewById<TextView>(R.id.tv_right).text.toString() == "禁言" }
        assertEquals("0", member(gid, ned)!!.s("shutup"))
    }

    @Test
    fun muteDurationsAreTenMinutesByDefaultCustomMinutesAndNeverZero() {
        val ola = newUser("ola"); val pia = newUser("pia"); val rex = newUser("rex")
        val gid = newGroup(ola, "Ola烘焙群", listOf(pia, rex))
        imLogin("ola")
        val list = edit(gid, 3, true)
        val b = ban(list, "Pia")
        assertTrue(b.adapter.data.first { it.title == "10分钟" }.isCheck)
        b.findViewById<View>(R.id.send_btn).performClick()
        waitUntil { b.isFinishing }
        assertTrue(member(gid, pia)!!.s("shutupuntil").toLong() - System.currentTimeMillis() / 1000 in 590..600)

        val c = ban(list, "Rex")
        pickDuration(c, "自定义")
        // The custom-minutes field sits inside the rvBan row labelled "自定义", so it is looked up
        // through that row.
        val minutes = row(c.findViewById(R.id.rvBan), "自定义").findViewById<EditText>(R.id.et)
        c.findViewById<View>(R.id.send_btn).performClick()
        assertEquals("禁言时长填写错误", toast())
        assertFalse(c.isFinishing)
        minutes.setText("30")
        c.findViewById<View>(R.id.send_btn).performClick()
        waitUntil { c.isFinishing }
        assertTrue(member(gid, rex)!!.s("shutupuntil").toLong() - System.currentTimeMillis() / 1000 in 1790..1800)
    }

    @Test
    fun managerMayNotMuteOwnerOrOtherManager() {
        val sam = newUser("sam"); val ted = newUser("ted"); val una = newUser("una")
        val gid = newGroup(sam, "Sam棋友群", listOf(ted, una), managers = listOf(ted, una))
        imLogin("ted")
        val list = edit(gid, 3, false)
        row(list.rv, "Sam").findViewById<TextView>(R.id.tv_right).performClick()
        assertEquals("不能将群主设置为禁言", toast())
        row(list.rv, "Una").findViewById<TextView>(R.id.tv_right).performClick()
        assertEquals("不能将管理员设置为禁言", toast())
        assertEquals(null, next(list))
    }

    @Test
    fun invitingShopDistributorsAddsTickedOnesOnBothSidesAndClosesInvitePages() {
        val gid = newGroup("u1", "Alice分销群", listOf())
        imLogin("alice_01")
        val a = info(gid)
        // laidOut lays out the member grid so its tiles exist as views. Several views may carry
        // the id add, so only the shown one is clicked.
        views(laidOut(a.group_members)).first { it.id == R.id.add && it.isShown }.performClick()
        val shops = start(AddGroupPersonActivity::class.java, Intent(started(a)))
        waitUntil { shops.adpter.data.isNotEmpty() }
        assertEquals("Alice小店", shops.adpter.data[0].shopname)
        row(shops.rv, "Alice小店").findViewById<View>(R.id.fxs).performClick()
        val open = started(shops)
        assertEquals(1, open.getIntExtra(AddGroupPersonSelectActivity.Key.keyType, -1))
        val pick = start(AddGroupPersonSelectActivity::class.java, Intent(open))
        waitUntil { pick.adpter.data.isNotEmpty() }
        assertEquals("我的分销商", pick.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(listOf("bob_01"), pick.adpter.data.map { it.account })
        pick.adpter.onItemClickListener.onItemClick(pick.adpter, null, 0)
        val invite = pick.findViewById<Button>(R.id.bbt)
        assertEquals(View.VISIBLE, invite.visibility)
        invite.performClick()
        waitUntil { pick.isFinishing }
        assertEquals("邀请成功", toast())
        assertTrue(member(gid, "u2") != null)
        assertTrue(imMembers(gid).any { it.userID == "bob_01" })
        // Only the picker's result code is forwarded, with a null intent, and that alone must make
        // the shop list finish.
        shadowOf(shops).receiveResult(open, shadowOf(pick).resultCode, null)
        assertTrue(shops.isFinishing)

        val again = start(AddGroupPersonActivity::class.java, Intent().putExtra(AddGroupPersonActivity.Key.groupId, gid))
        again.findViewById<View>(R.id.rl_1).performClick()
        val book = started(again)
        assertEquals(TXLActivity::class.java.name, book.component!!.className)
        // This page reads the group id under the lowercase "groupid" key, not under
        // AddGroupPersonActivity.Key.groupId.
        assertEquals(gid, book.getStringExtra("groupid"))
    }
}
