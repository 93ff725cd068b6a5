/*
 * Tests the profile and join screens: IMUserInfoActivity opened by user id, IMUserInfoActivity2
 * opened by IM account, and AddGroupActivity opened from a QR payload. befriend seeds the
 * friendship in both directions, and say sends a real one-to-one message first, so the deletion
 * tests have a conversation as well as friend rows to remove. Each test drives a dialog or a
 * button and then checks views, the intents the screen launched, and the friends, friendApplies or
 * join-application records. Profiles load asynchronously, so each test waits for the account or
 * userId before reading views.
 */
package shop.gedian.www.groups

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shop.gedian.www.R
import shop.gedian.www.data.Constant
import shop.gedian.www.im.FriendListActivity
import shop.gedian.www.im.GroupApplyActivity
import shop.gedian.www.im.IMUserInfoActivity
import shop.gedian.www.im.IMUserInfoActivity2
import shop.gedian.www.im.im2.AddGroupActivity
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.zww.QROtherData

/** Jobs 38–40: friend profile by user id, user profile by IM account, joining a group from its QR code. */
class GroupsProfileTest : GroupsBase() {

    private fun TextView.t() = text.toString()

    /**
     * Writes one friend document per direction, both with an empty remark; the deletion tests
     * expect both of them gone afterwards.
     */
    private fun befriend(a: String, b: String) {
        store.add("friends", Gson().fromJson("""{"uid":"$a","fuid":"$b","name":""}""", JsonObject::class.java))
        store.add("friends", Gson().fromJson("""{"uid":"$b","fuid":"$a","name":""}""", JsonObject::class.java))
    }

    /**
     * Blocks until the SDK reports the send succeeded. onError calls error, which throws with the
     * SDK's description and fails the test at once instead of leaving it waiting.
     */
    private fun say(to: String, text: String) {
        var sent = false
        V2TIMManager.getInstance().sendC2CTextMessage(text, to, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(t: V2TIMMessage?) { sent = true }
            override fun onError(code: Int, desc: String?) = error(desc ?: "")
        })
        waitUntil { sent }
    }

    @Test
    fun friendProfileShowsRemarkBadgesShopsAndOpensShopAndChat() {
        imLogin("alice_01")
        val a = start(IMUserInfoActivity::class.java, Intent().putExtra("userId", "u2"))
        waitUntil { a.account.isNotEmpty() }
        assertEquals("Bob(供货)", a.findViewById<TextView>(R.id.tvNickName).t())
        assertEquals("Bob" to "bob_01", a.findViewById<TextView>(R.id.tvName).t() to a.findViewById<TextView>(R.id.tvAcount).t())
        assertEquals(View.VISIBLE, a.findViewById<ImageView>(R.id.iv_tui).visibility)
        assertEquals(View.GONE, a.findViewById<ImageView>(R.id.iv_tuan).visibility)
        assertEquals(listOf("Bob数码"), a.mShopListAdapter.data.map { it.name })
        a.mShopListAdapter.onItemClickListener.onItemClick(a.mShopListAdapter, null, 0)
        assertEquals("/pages/shop/index/index?id=10002", started(a).getStringExtra("url"))
        a.findViewById<View>(R.id.tvSend).performClick()
        val info = started(a).getSerializableExtra(Constant.CHAT_INFO) as ChatInfo
        assertEquals(Triple(1, "bob_01", "Bob(供货)"), Triple(info.type, info.id, info.chatName))
    }

    @Test
    fun friendProfileRenamesRemarkAndDeletesFriendWithConversation() {
        val vera = newUser("vera"); val walt = newUser("walt")
        befriend(vera, walt)
        imLogin("vera")
        say("walt", "你好")
        val a = start(IMUserInfoActivity::class.java, Intent().putExtra("userId", walt))
        waitUntil { a.account.isNotEmpty() }
        a.findViewById<View>(R.id.rl_1).performClick()
        val d = ShadowDialog.getLatestDialog().window!!.decorView
        views(d).filterIsInstance<EditText>().single().setText("老王")
        withText(d, "确定").performClick()
        waitUntil { toast() == "修改成功" }
        assertEquals("老王", a.findViewById<TextView>(R.id.tvNickName).t())
        // Only the vera→walt row is checked, because the remark belongs to the friend row on the
        // renaming user's side.
        assertEquals("老王", docs("friends") { it.s("uid") == vera && it.s("fuid") == walt }.single().s("name"))

        a.findViewById<View>(R.id.tvDel).performClick()
        clickDialog("确定")
        waitUntil { a.isFinishing }
        assertEquals("删除成功", toast())
        // The || matches rows in both directions, so a leftover walt→vera row would also fail the
        // test.
        assertTrue(docs("friends") { it.s("uid") == vera || it.s("fuid") == vera }.isEmpty())
    }

    /**
     * Waits until the screen has resolved userId from the account; the friend state and buttons
     * are only meaningful after that.
     */
    private fun profile(account: String): IMUserInfoActivity2 {
        val a = start(IMUserInfoActivity2::class.java, Intent().putExtra("account", account))
        waitUntil { a.userId != null }
        return a
    }

    @Test
    fun strangerProfileOffersAddingAndAddsAtOnceWhenNoVerification() {
        val xena = newUser("xena")
        imLogin("xena")
        val a = profile("carol_01")
        assertEquals(View.VISIBLE, a.tvAddFriend.visibility)
        assertEquals(View.GONE, a.rl_bott.visibility)
        assertEquals(listOf("Carol花坊"), a.mShopListAdapter.data.map { it.name })
        a.tvAddFriend.performClick()
        waitUntil { toast() == "添加成功" }
        assertTrue(docs("friends") { it.s("uid") == xena && it.s("fuid") == "u3" }.isNotEmpty())
    }

    @Test
    fun strangerProfileSendsVerificationMessageWhenUserRequiresIt() {
        val yuri = newUser("yuri")
        imLogin("yuri")
        val a = profile("bob_01")
        a.tvAddFriend.performClick()
        val form = ShadowDialog.getLatestDialog().window!!.decorView
        form.findViewById<EditText>(R.id.etdailgo).setText("求合作")
        form.findViewById<View>(R.id.tvCancel).performClick()
        waitUntil { docs("friendApplies") { it.s("from") == yuri }.isNotEmpty() }
        assertEquals("求合作", docs("friendApplies") { it.s("from") == yuri }.single().s("content"))
        assertTrue(docs("friends") { it.s("uid") == yuri }.isEmpty())
    }

    @Test
    fun friendProfileByAccountDeletesFriendAndTellsChatToClose() {
        val zoe = newUser("zoe"); val abe = newUser("abe")
        befriend(zoe, abe)
        imLogin("zoe")
        say("abe", "在吗")
        val a = profile("abe")
        assertEquals(View.VISIBLE, a.rl_bott.visibility)
        assertEquals(View.GONE, a.tvAddFriend.visibility)
        a.findViewById<View>(R.id.tvDel).performClick()
        clickDialog("确定")
        waitUntil { a.isFinishing }
        assertEquals(4, shadowOf(a).resultCode)
        assertTrue(shadowOf(a).resultIntent.getBooleanExtra("isJunp", false))
        assertTrue(docs("friends") { it.s("uid") == zoe }.isEmpty())
    }

    @Test
    fun joiningGroupFromQrCodeAppliesWithMessageForOwnerToApprove() {
        val ben = newUser("ben"); val cy = newUser("cy")
        val gid = newGroup(ben, "Ben摄影群", listOf())
        imLogin("cy")
        val data = Gson().toJson(QROtherData(gid, "Ben摄影群", ""))
        val a = start(AddGroupActivity::class.java, Intent().putExtra("data_", data))
        assertEquals("Ben摄影群", a.tvvv.text.toString())
        a.group_dissolve_button2.performClick()
        val form = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("入群验证", form.findViewById<TextView>(R.id.tvvv2).t())
        form.findViewById<EditText>(R.id.etdailgo).setText("我是Cy")
        form.findViewById<View>(R.id.tvCancel).performClick()
        waitUntil { texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("申请成功，请耐心等待群主审核") }
        assertEquals("我是Cy", server.im().joinApplications(gid)["cy"])

        imLogin("ben")
        val apply = start(GroupApplyActivity::class.java, Intent().putExtra("index", 0))
        // The activity may hold other fragments, so the apply fragment is picked out by its type.
        val frag = apply.supportFragmentManager.fragments.first { it is shop.gedian.www.im.ApplyFragment } as shop.gedian.www.im.ApplyFragment
        waitUntil { frag.mApplyAdapter.data.any { it.groupName == "Ben摄影群" } }
        assertEquals("我是Cy", frag.mApplyAdapter.data.first { it.groupName == "Ben摄影群" }.msg)
    }
}
