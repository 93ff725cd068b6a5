/*
 * Drives the friends-list screen in the modes these tests pick with the "index" extra (0 browse, 1
 * pick members for a new group, 2 share a card) and the joined-groups list. Each test logs in,
 * opens a screen through contacts() or groups(), which wait until the adapter holds loaded data,
 * and acts on rows found by their visible text. It then reads the Intent the screen started.
 * Group-creation tests compare the groups, members and files collections and the IM member list
 * after pressing the bottom button. Sharing tests decode the custom message JSON from the IM
 * history.
 */
package shop.gedian.www.groups

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import shop.gedian.www.R
import shop.gedian.www.data.Constant
import shop.gedian.www.im.ChatActivity
import shop.gedian.www.im.FriendListActivity
import shop.gedian.www.im.GroupListActivity
import shop.gedian.www.im.IMUserInfoActivity
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.utils.CommonUtils
import java.io.File

/** Jobs 31–34: the contacts list, creating a group chat, sharing a card, my groups. */
class GroupsContactsTest : GroupsBase() {

    private fun contacts(index: Int, extras: Intent.() -> Unit = {}): Pair<FriendListActivity, RecyclerView> {
        val a = start(FriendListActivity::class.java, Intent().putExtra("index", index).apply(extras))
        // Returning as soon as one entry's _id lacks the "0x" prefix means the friend rows are
        // bound; entries whose ids carry that prefix are there before loading ends, so an earlier
        // return would make row() miss friend names.
        waitUntil { a.mAdapter.data.any { !it._id.startsWith("0x") } }
        return a to a.mRv
    }

    @Test
    fun contactsListShowsFriendsByRemarkWithNewFriendBadgeAndOpensProfile() {
        imLogin("alice_01")
        val (a, rv) = contacts(0)
        // The badge must equal the pending applications addressed to u1. s() yields "" for a
        // missing field, so a doc without status is not counted.
        val pending = docs("friendApplies") { it.s("to") == "u1" && it.s("status") == "0" }.size
        val names = a.mAdapter.data.map { it.friendname }
        // Only the first four entries are checked for order; friend order is left free, and
        // containsAll just checks that both friends appear.
        assertEquals(listOf("新的朋友", "群聊", "我的推荐", "我的教导"), names.take(4))
        assertTrue(names.containsAll(listOf("Bob(供货)", "Carol")))
        // row() measures the list 20000 px tall so every row is bound before R.id.dotView is read
        // from it.
        assertEquals(pending.toString(), row(rv, "新的朋友").findViewById<TextView>(R.id.dotView).text.toString())

        // The click goes to R.id.content inside the row. started() then lets the main looper run
        // until the screen reports a started Intent.
        row(rv, "Bob(供货)").findViewById<android.view.View>(R.id.content).performClick()
        val profile = started(a)
        assertEquals(IMUserInfoActivity::class.java.name, profile.component!!.className)
        // The profile is keyed by the store user id ("u2"), not the IM account.
        assertEquals("u2", profile.getStringExtra("userId"))

        row(rv, "群聊").findViewById<android.view.View>(R.id.content).performClick()
        assertEquals(GroupListActivity::class.java.name, started(a).component!!.className)
    }

    /**
     * CheckBox.performClick toggles the box, so picking the same name twice leaves it unticked.
     */
    private fun pick(rv: RecyclerView, name: String) = row(rv, name).findViewById<CheckBox>(R.id.cb2).performClick()

    @Test
    fun creatingGroupChatUploadsAvatarMakesGroupOnBothSidesAndOpensIt() {
        imLogin("alice_01")
        val (a, rv) = contacts(1)
        row(rv, "群聊名称").findViewById<EditText>(R.id.etInput).setText("周末团购群")
        pick(rv, "Bob(供货)")
        pick(rv, "Carol")
        // The bottom button starts the whole chain: avatar upload, group saved in the store and on
        // the IM side, then the chat opens.
        a.findViewById<Button>(R.id.btBottom).performClick()

        val chat = started(a)
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // The ChatInfo id is the new group's id, which keys both the store's groups doc and the IM
        // group.
        val info = chat.getSerializableExtra(Constant.CHAT_INFO) as ChatInfo
        val g = doc("groups", info.id)
        assertEquals("周末团购群", g.s("name"))
        // The group's pic value must be a key in store.files, which shows the generated avatar was
        // uploaded and its path saved.
        assertTrue("avatar uploaded", store.files.containsKey(g.s("pic")))
        // The store lists members by user id and the IM side by account. Both include the creator,
        // and set comparison ignores order.
        assertEquals(setOf("u1", "u2", "u3"), docs("members") { it.s("groupid") == info.id }.map { it.s("userid") }.toSet())
        assertEquals(setOf("alice_01", "bob_01", "carol_01"), imMembers(info.id).map { it.userID }.toSet())
    }

    @Test
    fun creatingGroupChatKeepsNameAndPicksWhenScreenIsLockedAndUnlocked() {
        imLogin("alice_01")
        // The controller is built directly, instead of through start(), so the test can drive the
        // lifecycle afterwards.
        val screen = Robolectric.buildActivity(FriendListActivity::class.java,
            Intent().putExtra("index", 1).setClass(CommonUtils.getContext(), FriendListActivity::class.java)).setup()
        val a = screen.get()
        waitUntil { a.mAdapter.data.any { !it._id.startsWith("0x") } }
        row(a.mRv, "群聊名称").findViewById<EditText>(R.id.etInput).setText("锁屏团购群")
        pick(a.mRv, "Bob(供货)")
        pick(a.mRv, "Carol")
        // Pausing, stopping, restarting and resuming is how a screen lock and unlock reach the
        // activity. The name assertion shows the typed name and ticks survive it.
        screen.pause().stop().restart().resume()
        settle()
        a.findViewById<Button>(R.id.btBottom).performClick()
        val chat = started(a)
        assertEquals("锁屏团购群", doc("groups", (chat.getSerializableExtra(Constant.CHAT_INFO) as ChatInfo).id).s("name"))
    }

    @Test
    fun creatingGroupChatWithoutStorageForAvatarReportsFailureAndMakesNoGroup() {
        // Points external storage at a directory that was never created, so the avatar file cannot
        // be written and the upload fails.
        ShadowEnvironment.setExternalStorageDirectory(File(CommonUtils.getContext().cacheDir, "unmounted").toPath())
        imLogin("alice_01")
        val (a, rv) = contacts(1)
        val groups = docs("groups") { true }.size
        row(rv, "群聊名称").findViewById<EditText>(R.id.etInput).setText("无存储群")
        pick(rv, "Bob(供货)")
        pick(rv, "Carol")
        a.findViewById<Button>(R.id.btBottom).performClick()
        // Once the failure toast shows, the latest dialog must be closed and the groups count
        // unchanged. getLatestDialog() must be non-null here, or the check throws.
        waitUntil(10_000) { toast() == "上传失败" }
        settle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(groups, docs("groups") { true }.size)
    }

    @Test
    fun creatingGroupChatNeedsNameAndTwoFriends() {
        imLogin("alice_01")
        val (a, rv) = contacts(1)
        val groups = docs("groups") { true }.size
        // Validation checks the name first and then the count of picks. One pick (only Carol)
        // gives the second message. Both toasts are read straight after the click, so these checks
        // run synchronously.
        a.findViewById<Button>(R.id.btBottom).performClick()
        assertEquals("群聊名称不能为空", toast())
        row(rv, "群聊名称").findViewById<EditText>(R.id.etInput).setText("两人群")
        pick(rv, "Carol")
        a.findViewById<Button>(R.id.btBottom).performClick()
        assertEquals("至少选择两位用户发起群聊", toast())
        assertEquals(groups, docs("groups") { true }.size)
    }

    @Test
    fun sharingCardToFriendSendsCustomMessageAndOpensChat() {
        imLogin("alice_01")
        // The lambda runs on the Intent through apply, adding the card's title, image and jump
        // path for share mode.
        val (a, rv) = contacts(2) {
            putExtra("sharedTitle", "手工桃酥"); putExtra("sharedImageUrl", "img/goods/g1.png")
            putExtra("jumpUrl", "/pages/shop/goodsDetail/goodsDetail?id=g1")
        }
        row(rv, "Carol").findViewById<android.view.View>(R.id.content).performClick()
        // In share mode a friend click opens a confirm dialog, and its 分享 button sends the card.
        clickDialog("分享")
        val chat = started(a)
        assertEquals("carol_01", (chat.getSerializableExtra(Constant.CHAT_INFO) as ChatInfo).id)
        // Takes the first message in the last 50 that has a custom element and parses its bytes as
        // JSON. asString also turns a numeric msgType into "9".
        val card = com.google.gson.Gson().fromJson(String(imHistory("carol_01").first { it.customElem != null }.customElem.data), com.google.gson.JsonObject::class.java)
        assertEquals(listOf("9", "手工桃酥", "/pages/shop/goodsDetail/goodsDetail?id=g1"), listOf("msgType", "title", "jumpUrl").map { card[it].asString })
    }

    private fun groups(extras: Intent.() -> Unit = {}): GroupListActivity {
        val a = start(GroupListActivity::class.java, Intent().apply(extras))
        // Waiting for a non-empty list keeps item clicks and searches from running against an
        // unloaded adapter.
        waitUntil { a.mGroupListAdapter.data.isNotEmpty() }
        return a
    }

    @Test
    fun myGroupsListsJoinedGroupsSearchesAndOpensGroupChat() {
        imLogin("bob_01")
        val a = groups()
        assertTrue(a.mGroupListAdapter.data.map { it.name }.containsAll(listOf("Alice粉丝群", "数码互销群")))
        val search = a.findViewById<EditText>(R.id.etSearch)
        search.setText("数码")
        // Firing IME_ACTION_SEARCH runs the same path as the keyboard's search key. The wait ends
        // only when exactly one group matches.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { a.mGroupListAdapter.data.size == 1 }
        assertEquals("数码互销群", a.mGroupListAdapter.data[0].name)

        // Calls the adapter's item listener directly with a null view, so the handler must work
        // from the position alone.
        a.mGroupListAdapter.onItemClickListener.onItemClick(a.mGroupListAdapter, null, 0)
        val info = started(a).getSerializableExtra(Constant.CHAT_INFO) as ChatInfo
        // Type 2 is what a group chat carries here, where the C2C chats in the other files carry
        // 1.
        assertEquals("grp2" to 2, info.id to info.type)
    }

    @Test
    fun sharingCardToGroupSendsCustomMessageToGroup() {
        imLogin("bob_01")
        val a = groups { putExtra("index", 2); putExtra("sharedTitle", "耳机"); putExtra("jumpUrl", "/pages/shop/goodsDetail/goodsDetail?id=g4") }
        // The position of grp2 is looked up, so the test does not rely on list order.
        val pos = a.mGroupListAdapter.data.indexOfFirst { it._id == "grp2" }
        a.mGroupListAdapter.onItemClickListener.onItemClick(a.mGroupListAdapter, null, pos)
        clickDialog("分享")
        assertEquals("grp2", (started(a).getSerializableExtra(Constant.CHAT_INFO) as ChatInfo).id)
        var last: String? = null
        // Fetches only the newest group message. last stays null until a callback runs, and it is
        // "" when no custom element exists.
        com.tencent.imsdk.v2.V2TIMManager.getMessageManager().getGroupHistoryMessageList("grp2", 1, null,
            object : com.tencent.imsdk.v2.V2TIMValueCallback<List<com.tencent.imsdk.v2.V2TIMMessage>> {
                override fun onSuccess(t: List<com.tencent.imsdk.v2.V2TIMMessage>?) { last = t?.firstOrNull()?.customElem?.data?.let { String(it) } ?: "" }
                override fun onError(code: Int, desc: String?) { last = "" }
            })
        waitUntil { last != null }
        val card = com.google.gson.Gson().fromJson(last, com.google.gson.JsonObject::class.java)
        assertEquals(listOf("9", "耳机", "/pages/shop/goodsDetail/goodsDetail?id=g4"), listOf("msgType", "title", "jumpUrl").map { card[it].asString })
    }
}
