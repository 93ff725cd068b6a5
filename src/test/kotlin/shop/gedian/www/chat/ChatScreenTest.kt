/*
 * Checks what the chat screen shows and allows for different accounts. It covers the action grid
 * for one-to-one chats, group members and group owners, the owner's task label and its popup menu,
 * closing a group the user is not in, and the long-press menu for copy, revoke and recommend.
 * Messages come from the fake IM server before or after the chat opens, and each check polls with
 * waitUntil until the chat reflects them. Taps that start pages drain started() first so
 * awaitStart reports the right intent.
 */
package shop.gedian.www.chat

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shop.gedian.www.R
import shop.gedian.www.data.Constant
import shop.gedian.www.im.im2.ChatSettingActivity
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.imbase.modules.chat.layout.message.holder.MessageCustomHolder
import shop.gedian.www.imbase.modules.message.MessageInfo
import shop.gedian.www.zww.WebViewPage

class ChatScreenTest : ChatTestBase() {

    /**
     * Resolves string resources through the application, so expected titles come from the app's
     * own resources.
     */
    private fun titles(vararg res: Int) = res.map { org.robolectric.RuntimeEnvironment.getApplication().getString(it) }

    @Test
    fun oneToOneChatShowsTheOtherUsersMessageAndItsFourCardActions() {
        imLogin("alice_01")
        val chat = openChat("bob_01", false, "Bob")
        // A one-to-one chat must show exactly these five titles in this order.
        assertEquals(titles(R.string.cyy, R.string.dp, R.string.sp, R.string.hd_c, R.string.wz), chat.actionTitles())
        server.im().sendText("bob_01", "alice_01", false, "一对一新消息")
        waitUntil { chat.messages().any { it.extra == "一对一新消息" } }
        started()
        // The right title-bar button must open chat settings carrying a ChatInfo with the same id
        // the chat was opened with.
        chat.mchatLayout.titleBar.findViewById<View>(R.id.imbase_title_right).performClick()
        assertEquals("bob_01", (awaitStart(ChatSettingActivity::class.java).getSerializableExtra(Constant.CHAT_INFO) as ChatInfo).id)
    }

    @Test
    fun groupMembersGetOnlyTheActionsTheGroupAllows() {
        imLogin("alice_01")
        // Opened with groupGDType 1; the assertions expect dsp_c hidden and the task label GONE.
        val chat = openChat("grp2", true, "数码互销群", 1)
        waitUntil { chat.actionTitles().size > 1 }
        val shown = chat.actionTitles()
        assertFalse(shown.contains(titles(R.string.dsp_c)[0]))
        assertTrue(shown.containsAll(titles(R.string.cyy, R.string.dp, R.string.jlg_c, R.string.wz)))
        assertEquals(View.GONE, chat.mchatLayout.titleBar.titleBottom.visibility)
        server.im().sendText("bob_01", "grp2", true, "群新消息")
        waitUntil { chat.messages().any { it.extra == "群新消息" } }
    }

    @Test
    fun theGroupOwnerGetsEveryActionAndTheTaskLabel() {
        imLogin("alice_01")
        val chat = openChat("grp1", true, "Alice粉丝群", -1)
        waitUntil { chat.actionTitles().size == 9 }
        assertEquals("查看任务", chat.mchatLayout.titleBar.titleBottom.text.toString())
        assertEquals(View.VISIBLE, chat.mchatLayout.titleBar.titleBottom.visibility)
    }

    @Test
    fun theTaskLabelsMenuOpensTheGroupsTaskRankingAndSigninPages() {
        imLogin("alice_01")
        val chat = openChat("grp1", true, "Alice粉丝群", -1)
        waitUntil { chat.actionTitles().size == 9 }
        // Each label gets its own pass: drain starts, open the popup from the task label, click
        // the entry, check that the popup has closed, and read the started page's url.
        val urls = listOf("群任务", "群排行", "群签到").map { label ->
            started()
            chat.mchatLayout.titleBar.titleBottom.performClick()
            val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            menu.contentView.clickText(label)
            assertFalse(menu.isShowing)
            awaitStart(WebViewPage::class.java).getStringExtra("url")
        }
        // Only the task page carries leader=1; ranking and signin take just the groupId.
        assertEquals(listOf("/pages/manage/groupTask/groupTask?groupId=grp1&leader=1", "/pages/manage/groupRanking/groupRanking?groupId=grp1",
            "/pages/manage/groupSignin/groupSignin?groupId=grp1"), urls)
    }

    @Test
    fun aGroupIAmNotInClosesWithANotice() {
        imLogin("carol_01")
        val chat = openChat("grp2", true, "数码互销群")
        // Waits for either a finish or a toast, then requires the finish, so a toast alone fails
        // the test.
        waitUntil { chat.isFinishing || ShadowToast.getTextOfLatestToast() != null }
        assertTrue(chat.isFinishing)
    }

    @Test
    fun longPressOffersCopyAndRevokeOnlyForOwnMessages() {
        imLogin("alice_01")
        server.im().sendText("bob_01", "alice_01", false, "别人的话")
        val chat = openChat("bob_01", false, "Bob")
        // The own message goes through the input field and send button, the same path a user
        // takes.
        chat.mchatLayout.inputLayout.inputText.setText("自己的话")
        chat.mchatLayout.inputLayout.findViewById<View>(R.id.imbase_send_btn).performClick()
        waitUntil { chat.messages().any { it.extra == "自己的话" && it.status == MessageInfo.MSG_STATUS_SEND_SUCCESS } && chat.messages().any { it.extra == "别人的话" } }
        val other = chat.messages().last { it.extra == "别人的话" }
        // onMessageLongClick is called directly with no view; mPopActions is rebuilt for each
        // message, so it reflects the message passed.
        chat.onMessageLongClick(null, 0, other)
        assertEquals(listOf("复制"), chat.mPopActions.map { it.actionName })
        val own = chat.messages().last { it.extra == "自己的话" }
        chat.onMessageLongClick(null, 0, own)
        assertEquals(listOf("复制", "撤回"), chat.mPopActions.map { it.actionName })
        // Index 1 is revoke, after which the message must leave the list.
        chat.mPopActions[1].actionClickListener.onActionClick(0, own)
        waitUntil { chat.messages().none { it.extra == "自己的话" } }
    }

    @Test
    fun aManagerRevokesTheMessageOfAMemberWhoHasLeft() {
        imLogin("bob_01")
        server.im().sendText("carol_01", "grp1", true, "走之前的话")
        // carol_01 leaves grp1 after sending, so the revoke offered to bob_01 cannot rest on the
        // sender still being a member.
        server.im().removeMember("grp1", "carol_01")
        val chat = openChat("grp1", true, "Alice粉丝群")
        // The long press is tried only once isGroupMaster2 is true, the actions have loaded and
        // the message is shown.
        waitUntil { chat.isGroupMaster2 && chat.actionTitles().size > 1 && chat.messages().any { it.extra == "走之前的话" } }
        val left = chat.messages().last { it.extra == "走之前的话" }
        chat.onMessageLongClick(null, 0, left)
        assertEquals(listOf("复制", "撤回"), chat.mPopActions.map { it.actionName })
        chat.mPopActions[1].actionClickListener.onActionClick(0, left)
        waitUntil { chat.messages().none { it.extra == "走之前的话" } }
    }

    @Test
    fun theOwnerOfAnExchangeGroupRecommendsAGoodsCard() {
        imLogin("bob_01")
        server.im().sendCustom("alice_01", "grp2", true,
            "{\"msgType\":1,\"title\":\"手工桃酥\",\"id\":\"g1\",\"price\":\"¥19.9\",\"jumpUrl\":\"/pages/shop/goodsDetail/goodsDetail?id=g1\"}")
        val chat = openChat("grp2", true, "数码互销群")
        waitUntil { chat.canSharedHot && chat.cards().any { it.id == "g1" } }
        val card = chat.messages().last { it.msgType == MessageInfo.MSG_TYPE_CUSTOM }
        chat.showItemPopMenu(0, card, chat.mchatLayout)
        assertEquals("推荐", chat.mPopActions[0].actionName)
        chat.mPopActions[0].actionClickListener.onActionClick(0, card)
        // Recommending is checked on the server: grp2's goods array must come to include g1.
        waitUntil { server.store().byId("groups", "grp2").getAsJsonArray("goods")?.any { it.asString == "g1" } == true }
    }

    @Test
    fun tappingACardOpensWhatItPointsTo() {
        imLogin("alice_01")
        server.im().sendCustom("bob_01", "alice_01", false, "{\"msgType\":7,\"title\":\"如何开通店铺\",\"id\":\"t1\"}")
        val chat = openChat("bob_01", false, "Bob")
        waitUntil { chat.cards().any { it.msgType == 7 } }
        val layout = chat.mchatLayout.messageLayout
        val pos = chat.messages().indexOfLast { it.msgType == MessageInfo.MSG_TYPE_CUSTOM }
        // The first measure and layout sizes the list, the scroll moves to the card, and the
        // second pass binds a holder at pos so its custom view can be clicked.
        layout.measure(0, 0); layout.layout(0, 0, 1080, 1920)
        layout.scrollToPosition(pos); layout.measure(0, 0); layout.layout(0, 0, 1080, 1920)
        started()
        (layout.findViewHolderForAdapterPosition(pos) as MessageCustomHolder).customMsgView.performClick()
        assertEquals("/pages/manage/courseDetail/courseDetail?id=t1", awaitStart(WebViewPage::class.java).getStringExtra("url"))
    }
}
