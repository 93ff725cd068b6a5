/*
 * Covers friend and group-join applications on GroupApplyActivity tabs, friend search and adding
 * on AddFriendActivity, and the referral and trainee screen MyZtOrJDActivity in list, share and
 * invite modes. Tests that change relations create fresh users and groups with newUser and
 * newGroup, so the seeded accounts stay as they are. Pending applications are seeded straight into
 * friendApplies or members with status 0. After logging in, each test drives the screen and checks
 * the doc statuses plus the IM history or membership. Application rows are reached through rowOf,
 * which waits for the adapter data and then looks the row up by its displayed title.
 */
package shop.gedian.www.groups

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.greenrobot.eventbus.EventBus
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import shop.gedian.www.R
import shop.gedian.www.data.Constant
import shop.gedian.www.im.AddFriendActivity
import shop.gedian.www.im.ApplyFragment
import shop.gedian.www.im.ChatActivity
import shop.gedian.www.im.GroupApplyActivity
import shop.gedian.www.im.MyZtOrJDActivity
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.zww.RfApply

/** Jobs 35–37: friend and group-join applications, finding and adding a friend, referrals and trainees. */
class GroupsFriendsTest : GroupsBase() {

    /**
     * Returns the store-assigned _id so the test can read back the application's status after
     * accepting or refusing it.
     */
    private fun apply(from: String, to: String, content: String) =
        store.add("friendApplies", Gson().fromJson("""{"from":"$from","to":"$to","content":"$content","status":0}""", JsonObject::class.java)).s("_id")

    /**
     * The fragment is created when the pager reaches its tab, so the wait covers both its creation
     * and its view. index 1 holds friend applications and 0 group ones, as these tests use them.
     */
    private fun applications(index: Int, tab: Int): Pair<GroupApplyActivity, ApplyFragment> {
        val a = start(GroupApplyActivity::class.java, Intent().putExtra("index", index))
        a.vp.currentItem = tab
        waitUntil { a.supportFragmentManager.fragments.any { it is ApplyFragment && it.index == tab && it.view != null } }
        return a to a.supportFragmentManager.fragments.first { it is ApplyFragment && it.index == tab } as ApplyFragment
    }

    /**
     * Waits for the data first because row() only searches bound views. It then matches the title
     * text, which can differ from the name passed in.
     */
    private fun ApplyFragment.rowOf(text: String): View { waitUntil { mApplyAdapter.data.any { it.userName == text || it.groupName == text } }; return row(rv, stateTitle(text)) }
    /**
     * For applyType 0 (a join request) the title joins user and group, e.g. userName Kim and
     * groupName Jack读书会 show as "Kim申请加入[Jack读书会]"; any other type shows just userName.
     */
    private fun ApplyFragment.stateTitle(text: String) = mApplyAdapter.data.first { it.userName == text || it.groupName == text }
        .let { if (it.applyType == 0) it.userName + "申请加入[${it.groupName}]" else it.userName }

    @Test
    fun acceptingFriendApplicationMakesFriendsAndGreetsApplicantOverIm() {
        // newUser returns the store _id, used in friendApplies and friends. The IM side and
        // imLogin use the account "fred", and the displayed name is the capitalised "Gina".
        val fred = newUser("fred"); val gina = newUser("gina")
        val id = apply(gina, fred, "我是Gina")
        imLogin("fred")
        // Tab 0 lists every application; tab 1 pending and tab 3 refused, as the tests below treat
        // them.
        val (_, all) = applications(1, 0)
        val r = all.rowOf("Gina")
        assertTrue(texts(r).contains("验证信息：我是Gina"))
        r.findViewById<TextView>(R.id.tvSubmit).performClick()
        // Acceptance is seen in the adapter as vState 1. The store marks the application "1", and
        // the greeting goes from fred to gina, so it is read as history with peer "gina".
        waitUntil { all.mApplyAdapter.data.firstOrNull { it.userName == "Gina" }?.vState == 1 }
        assertEquals("1", doc("friendApplies", id).s("status"))
        assertTrue(docs("friends") { it.s("uid") == fred && it.s("fuid") == gina }.isNotEmpty())
        assertTrue(imHistory("gina").any { it.textElem?.text == "我通过了你的好友申请，快来跟我聊天吧" })
        // On this tab an accepted application stays listed, with its state label changed.
        assertEquals("已通过", row(all.rv, "Gina").findViewById<TextView>(R.id.tvState).text.toString())
    }

    @Test
    fun refusedFriendApplicationLeavesPendingTabForRefusedTabWithoutFriendship() {
        val hank = newUser("hank"); val ivy = newUser("ivy")
        val id = apply(ivy, hank, "")
        imLogin("hank")
        val (a, pending) = applications(1, 1)
        val r = pending.rowOf("Ivy")
        // An empty content shows a placeholder after the same prefix.
        assertTrue(texts(r).contains("验证信息：未填写验证信息"))
        r.findViewById<TextView>(R.id.tvCancel).performClick()
        // Refusing removes the entry from the pending tab, sets status "2" and creates no friends
        // doc.
        waitUntil { pending.mApplyAdapter.data.none { it.userName == "Ivy" } }
        assertEquals("2", doc("friendApplies", id).s("status"))
        assertTrue(docs("friends") { it.s("uid") == hank }.isEmpty())
        a.vp.currentItem = 3
        // Opens a second applications screen on tab 3, and rowOf waits until the refused entry is
        // loaded there with vState 2.
        val refused = applications(1, 3).second
        assertEquals(2, refused.also { it.rowOf("Ivy") }.mApplyAdapter.data.first { it.userName == "Ivy" }.vState)
    }

    @Test
    fun leavingApplicationsWhileTheyReloadClosesWithoutCrash() {
        val nia = newUser("nia"); val oto = newUser("oto")
        apply(oto, nia, "")
        imLogin("nia")
        val (a, pending) = applications(1, 1)
        pending.rowOf("Oto")
        // Posting RfApply makes the fragments reload. Pausing, stopping and destroying at once
        // lets that reload finish after teardown; the test passes if settle() runs without a crash
        // and the fragment has no view.
        EventBus.getDefault().post(RfApply())
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(a)
        instrumentation.callActivityOnStop(a)
        instrumentation.callActivityOnDestroy(a)
        settle()
        assertEquals(null, pending.view)
    }

    @Test
    fun groupApplicationsShowToOwnerAndAcceptingJoinsApplicantOnBothSides() {
        val jack = newUser("jack"); val kim = newUser("kim")
        val gid = newGroup(jack, "Jack读书会", listOf())
        // A members doc with status 0 is a pending join request. The owner sees it under group
        // applications (index 0), pending tab 1.
        store.add("members", Gson().fromJson("""{"groupid":"$gid","userid":"$kim","idtype":3,"status":0,"shutup":0,"applycontent":"想读书","username":"Kim"}""", JsonObject::class.java))
        imLogin("jack")
        val (_, pending) = applications(0, 1)
        val r = pending.rowOf("Jack读书会")
        assertTrue(texts(r).contains("验证信息：想读书"))
        r.findViewById<TextView>(R.id.tvSubmit).performClick()
        waitUntil { pending.mApplyAdapter.data.none { it.groupName == "Jack读书会" } }
        // Accepting flips the same members doc to "1", and single() also proves no duplicate doc
        // was added. The applicant's account then appears in the IM group.
        assertEquals("1", docs("members") { it.s("groupid") == gid && it.s("userid") == kim }.single().s("status"))
        assertTrue(imMembers(gid).any { it.userID == "kim" })
    }

    /**
     * Types the keyword and fires the search action. The wait needs at least one result, so a
     * keyword with no match times out.
     */
    private fun search(a: AddFriendActivity, keyword: String) {
        a.etInput.setText(keyword)
        a.etInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { a.mUserListAdapter.data.isNotEmpty() }
    }

    @Test
    fun addingFriendWithoutVerificationBefriendsAtOnceThenOffersChat() {
        val lily = newUser("lily")
        imLogin("lily")
        val a = start(AddFriendActivity::class.java)
        search(a, "花坊")
        assertEquals(listOf("carol_01"), a.mUserListAdapter.data.map { it.account })
        val add = row(a.rv, "Carol").findViewById<TextView>(R.id.tvSubmit)
        // The same button reads 添加好友 before adding and 发送消息 once the entry's status is 1. It then
        // opens the chat.
        assertEquals("添加好友", add.text.toString())
        add.performClick()
        waitUntil { toast() == "添加成功" }
        // The friends doc exists right after the success toast, with no application, because this
        // target needs no verification.
        assertTrue(docs("friends") { it.s("uid") == lily && it.s("fuid") == "u3" }.isNotEmpty())
        // The list reloads after adding, so the test waits for the entry's new status before
        // reading the row again.
        waitUntil { a.mUserListAdapter.data.firstOrNull()?.status == 1 }
        val chat = row(a.rv, "Carol").findViewById<TextView>(R.id.tvSubmit)
        assertEquals("发送消息", chat.text.toString())
        chat.performClick()
        val info = started(a).getSerializableExtra(Constant.CHAT_INFO) as ChatInfo
        assertEquals("carol_01", info.id)
    }

    @Test
    fun addingFriendWhoNeedsVerificationSendsApplicationWithMessage() {
        val mona = newUser("mona")
        imLogin("mona")
        val a = start(AddFriendActivity::class.java)
        search(a, "数码")
        row(a.rv, "Bob").findViewById<TextView>(R.id.tvSubmit).performClick()
        val form = ShadowDialog.getLatestDialog().window!!.decorView
        form.findViewById<EditText>(R.id.etdailgo).setText("想进耳机")
        // The form's send action sits on the view with id tvCancel. Its click stores the typed
        // text as the application's content.
        form.findViewById<TextView>(R.id.tvCancel).performClick()
        waitUntil { docs("friendApplies") { it.s("from") == mona }.isNotEmpty() }
        val ap = docs("friendApplies") { it.s("from") == mona }.single()
        assertEquals("u2" to "想进耳机", ap.s("to") to ap.s("content"))
        // No friendship exists until the target accepts.
        assertTrue(docs("friends") { it.s("uid") == mona }.isEmpty())
    }

    @Test
    fun referralsListOpensChatAndTraineesListShowsTaughtUsers() {
        imLogin("alice_01")
        // KEY_DO_TYPE 1 lists referrals and 3 trainees, as the titles asserted below show.
        val a = start(MyZtOrJDActivity::class.java, Intent().putExtra(MyZtOrJDActivity.Key.KEY_DO_TYPE, 1))
        waitUntil { a.adapter.data.isNotEmpty() }
        assertEquals("我的推荐", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(setOf("bob_01", "carol_01"), a.adapter.data.map { it.account }.toSet())
        val rv = a.findViewById<RecyclerView>(R.id.rv)
        // Here the whole row takes the click and opens a C2C chat (type 1) with the referral's
        // account.
        row(rv, "Carol").performClick()
        val info = started(a).getSerializableExtra(Constant.CHAT_INFO) as ChatInfo
        assertEquals("carol_01" to 1, info.id to info.type)

        val t = start(MyZtOrJDActivity::class.java, Intent().putExtra(MyZtOrJDActivity.Key.KEY_DO_TYPE, 3))
        waitUntil { t.adapter.data.isNotEmpty() }
        assertEquals("我的教导", t.findViewById<TextView>(R.id.tvTitle).text.toString())
        // A list equality, so exactly one trainee is expected.
        assertEquals(listOf("bob_01"), t.adapter.data.map { it.account })
    }

    @Test
    fun sharingCardToReferralSendsCustomMessageAndOpensChat() {
        imLogin("alice_01")
        // index 2 with the card extras is share mode, as on the friends list; an empty image path
        // is allowed.
        val a = start(MyZtOrJDActivity::class.java, Intent().putExtra(MyZtOrJDActivity.Key.KEY_DO_TYPE, 1).putExtra("index", 2)
            .putExtra("sharedTitle", "开店指南").putExtra("sharedImageUrl", "").putExtra("jumpUrl", "/pages/manage/my/my"))
        waitUntil { a.adapter.data.isNotEmpty() }
        row(a.findViewById(R.id.rv), "Bob").performClick()
        clickDialog("分享")
        assertEquals("bob_01", (started(a).getSerializableExtra(Constant.CHAT_INFO) as ChatInfo).id)
        // Scans every custom message in the history, because earlier cards to the same peer may
        // exist.
        val cards = imHistory("bob_01").mapNotNull { m -> m.customElem?.data?.let { Gson().fromJson(String(it), JsonObject::class.java) } }
        assertTrue(cards.any { it.s("msgType") == "9" && it.s("title") == "开店指南" && it.s("jumpUrl") == "/pages/manage/my/my" })
    }

    @Test
    fun invitingReferralsIntoGroupAddsTickedOnesOnBothSides() {
        // A new group with only the owner, so the members afterwards are exactly the owner plus
        // whoever was invited.
        val gid = newGroup("u1", "Alice新品群", listOf())
        imLogin("alice_01")
        // index 3 with groupid is invite mode. The bbt button appears once a row is ticked.
        val a = start(MyZtOrJDActivity::class.java, Intent().putExtra(MyZtOrJDActivity.Key.KEY_DO_TYPE, 1).putExtra("index", 3).putExtra("groupid", gid))
        waitUntil { a.adapter.data.isNotEmpty() }
        val rv = a.findViewById<RecyclerView>(R.id.rv)
        val invite = a.findViewById<Button>(R.id.bbt)
        row(rv, "Carol").performClick()
        assertEquals(View.VISIBLE, invite.visibility)
        row(rv, "Bob").performClick()
        // The second click unticks Bob, so only Carol is invited; iscehck false confirms the
        // adapter's state.
        row(rv, "Bob").performClick()
        invite.performClick()
        // The screen finishes itself after a successful invite, which is when the toast is
        // checked.
        waitUntil { a.isFinishing }
        assertEquals("邀请成功", toast())
        assertEquals(setOf("u1", "u3"), docs("members") { it.s("groupid") == gid }.map { it.s("userid") }.toSet())
        assertEquals(setOf("alice_01", "carol_01"), imMembers(gid).map { it.userID }.toSet())
        assertFalse(a.adapter.data.first { it.account == "bob_01" }.iscehck)
    }
}
