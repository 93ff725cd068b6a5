/*
 * Drives the main screen's messages tab against the test server. Each test logs an account in, has
 * the server deliver text or custom messages, opens the tab and waits for the rows it expects.
 * Rows are found by the name the tab shows, so the checks cover how senders are labelled, which
 * rows are pinned, and what a tap or a delete does. Launches are checked in order: started() is
 * called before the taps, so each awaitStart then looks at the launch its own tap caused.
 */
package shop.gedian.www.chat

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import shop.gedian.www.R
import shop.gedian.www.actmain.MainActivity
import shop.gedian.www.data.Constant
import shop.gedian.www.im.ChatActivity
import shop.gedian.www.im.FriendListActivity
import shop.gedian.www.im.GroupApplyActivity
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.scanner.CaptureActivity
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.utils.SharedPreferencesUtil
import shop.gedian.www.zww.H5LoginData
import shop.gedian.www.zww.WebViewPage

class MessagesTabTest : ChatTestBase() {

    @Test
    fun conversationListShowsSendersLabelsAndTheFriendRequestDot() {
        storeLogin("alice_01")
        // Three messages reach alice_01: a direct text, a custom JSON notice from a system sender,
        // and a text sent to group grp1, the only call here that passes true with a group id as
        // target.
        server.im().sendText("bob_01", "alice_01", false, "你好，在吗")
        server.im().sendCustom("admin", "alice_01", false, "{\"msgType\":101,\"id\":\"s1\",\"title\":\"店铺审核通过\"}")
        server.im().sendText("bob_01", "grp1", true, "群里好")
        val tab = openMessages()
        // Rows load asynchronously, so the test waits for all three before checking; row() gives
        // null until a row with that shown name exists.
        waitUntil { tab.row("Bob") != null && tab.row("系统通知") != null && tab.row("Alice粉丝群") != null }
        assertEquals("你好，在吗", tab.row("Bob")!!.lastMsg)
        assertEquals("店铺审核通过", tab.row("系统通知")!!.lastMsg)
        // The group row carries a label in its tvSupper view, and for grp1 the test expects the
        // official-group text.
        assertEquals("官方群", tab.rowView("Alice粉丝群").findViewById<android.widget.TextView>(R.id.tvSupper).text.toString())
        // The friend-request dot is waited for on its own because it may turn visible after the
        // rows have loaded.
        waitUntil { tab.view!!.findViewById<View>(R.id.tvNot).visibility == View.VISIBLE }
    }

    @Test
    fun pinnedConversationsComeFirst() {
        storeLogin("alice_01")
        server.im().sendText("carol_01", "alice_01", false, "早")
        server.im().sendText("bob_01", "alice_01", false, "晚")
        // Pinning is read from the shared-preferences entry topChatsKey, whose value names carol's
        // one-to-one conversation as the c2c_ prefix plus the account.
        SharedPreferencesUtil.putString(CommonUtils.getContext(), "topChatsKey", "c2c_carol_01")
        val tab = openMessages()
        waitUntil { tab.row("Carol") != null && tab.row("Bob") != null }
        // Carol's message was sent before Bob's, so it is the pin that must put her at index 0,
        // and her row must report isTop.
        assertEquals("Carol", tab.adapter.data[0].showName)
        assertTrue(tab.adapter.data[0].isTop)
    }

    @Test
    fun tappingARowOpensTheChatOrTheNoticeByItsType() {
        storeLogin("alice_01")
        server.im().sendText("bob_01", "alice_01", false, "来聊聊")
        server.im().sendCustom("orderAdmin", "alice_01", false, "{\"msgType\":102,\"id\":\"s1\",\"title\":\"新订单\"}")
        // The friend-request notice has an empty id, yet it still gets its own row and its own
        // target screen.
        server.im().sendCustom("friendAdmin", "alice_01", false, "{\"msgType\":105,\"id\":\"\",\"title\":\"好友申请\"}")
        val tab = openMessages()
        waitUntil { tab.row("Bob") != null && tab.row("订单通知") != null && tab.row("好友申请") != null }
        // Called before the taps so that each awaitStart below sees only the launch its own tap
        // causes.
        started()
        tab.rowView("订单通知").performClick()
        // The order notice opens a web page whose path carries the shop id s1 from the notice's
        // JSON.
        assertEquals("/pages/manage/messageList/messageList?type=order&shopid=s1",
            awaitStart(WebViewPage::class.java).getStringExtra("url"))
        tab.rowView("好友申请").performClick()
        // The friend-request row opens the apply screen at index 1; the default of -1 would mean
        // the extra was never set.
        assertEquals(1, awaitStart(GroupApplyActivity::class.java).getIntExtra("index", -1))
        tab.rowView("Bob").performClick()
        val chat = awaitStart(ChatActivity::class.java).getSerializableExtra(Constant.CHAT_INFO) as ChatInfo
        assertEquals("bob_01", chat.id)
        // A one-to-one chat is passed with type 1, while the group chat in the scanning test gets
        // type 2.
        assertEquals(1, chat.type)
    }

    @Test
    fun deletingAConversationRemovesItButSystemSendersRefuse() {
        storeLogin("alice_01")
        server.im().sendText("carol_01", "alice_01", false, "删掉我")
        server.im().sendCustom("supplyAdmin", "alice_01", false, "{\"msgType\":103,\"id\":\"s1\",\"title\":\"供货单\"}")
        val tab = openMessages()
        waitUntil { tab.row("Carol") != null && tab.row("供销消息") != null }
        // Every row has its own delete button; for the supply notice the tab refuses with a toast
        // and keeps the row.
        tab.rowView("供销消息").findViewById<View>(R.id.tv_delete).performClick()
        assertEquals("该类型消息无法删除", ShadowToast.getTextOfLatestToast())
        tab.rowView("Carol").findViewById<View>(R.id.tv_delete).performClick()
        // Deleting an ordinary conversation finishes asynchronously, so the test waits for the row
        // to go, then checks that the notice row survived.
        waitUntil { tab.row("Carol") == null }
        assertTrue(tab.row("供销消息") != null)
    }

    @Test
    fun anExpiredSessionAsksToLogIn() {
        val data = storeLogin("alice_01")
        // The stored login is copied into a JSON tree so that only header.session changes and the
        // rest of the record stays as stored.
        val expired = Gson().toJsonTree(data).asJsonObject
        expired.getAsJsonObject("header").addProperty("session", "expired")
        SharedPreferencesUtil.putString(CommonUtils.getContext(), "h5LoginData", expired.toString())
        openMessages()
        // dialogView() can throw while no dialog is open yet; runCatching turns that into false so
        // the wait keeps polling.
        waitUntil { runCatching { dialogView().findText("您还未登陆，是否去登陆") != null }.getOrDefault(false) }
        started()
        // Confirming the dialog must send the user to the login page in the web view.
        dialogOk()
        assertEquals("/pages/user/login/login", awaitStart(WebViewPage::class.java).getStringExtra("url"))
    }

    @Test
    fun plusMenuAndContactsOpenTheirScreens() {
        storeLogin("alice_01")
        val tab = openMessages()
        started()
        // The contacts button opens the friend list at index 0, while the plus menu's ll1 entry
        // opens it at index 1.
        tab.view!!.findViewById<View>(R.id.txl).performClick()
        assertEquals(0, awaitStart(FriendListActivity::class.java).getIntExtra("index", -1))
        tab.view!!.findViewById<View>(R.id.more).performClick()
        // The plus menu is a PopupWindow, reached through Robolectric's record of the latest one
        // shown.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.ll1).performClick()
        assertEquals(1, awaitStart(FriendListActivity::class.java).getIntExtra("index", -1))
        tab.view!!.findViewById<View>(R.id.more).performClick()
        // Entry ll4 opens the user's own code page.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.ll4).performClick()
        assertEquals("/pages/user/myCode/myCode", awaitStart(WebViewPage::class.java).getStringExtra("url"))
    }

    @Test
    fun scanningAGroupCodeOpensTheChatOfAGroupIAmIn() {
        storeLogin("alice_01")
        val tab = openMessages()
        val main = tab.activity as MainActivity
        started()
        tab.view!!.findViewById<View>(R.id.more).performClick()
        // Entry ll3 starts the scanner; its result is then fed back to the main screen by hand
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.ll3).performClick()
        val capture = awaitStart(CaptureActivity::class.java)
        val code = "{\"qrType\":0,\"data\":{\"groupId\":\"grp1\",\"groupTitle\":\"Alice粉丝群\",\"groupFaceUrl\":\"\"}}"
        // receiveResult delivers the scanned text under the SCAN_QR_RESULT request code; this
        // qrType 0 payload names grp1, a group the account is in.
        shadowOf(main).receiveResult(capture, Constant.SCAN_QR_RESULT, Intent().putExtra(CaptureActivity.Action_Str, code))
        val chat = awaitStart(ChatActivity::class.java).getSerializableExtra(Constant.CHAT_INFO) as ChatInfo
        assertEquals("grp1", chat.id)
        assertEquals(2, chat.type)
        // Text that is not a recognised code must show the invalid-code toast.
        shadowOf(main).receiveResult(capture, Constant.SCAN_QR_RESULT, Intent().putExtra(CaptureActivity.Action_Str, "hello"))
        assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast())
        // The invalid scan must not have started any chat.
        assertNull(started().firstOrNull { it.component?.className == ChatActivity::class.java.name })
    }
}
