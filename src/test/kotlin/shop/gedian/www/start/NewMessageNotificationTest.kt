/*
 * Checks the notifications that IM messages raise while the app sits on its main screen, read from
 * Robolectric's shadow NotificationManager. Most cases log in Alice's stored login, wait for her
 * IM login and have the test IM server send to her. In these send calls the third argument is true
 * only where the receiver is a group id. Cases cover a text and a custom card from other accounts,
 * a page login surviving a pause and resume, and messages that must raise no direct notification:
 * the open chat and a live group.
 */
package shop.gedian.www.start

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import shop.gedian.www.actsplash.SplashActivity
import shop.gedian.www.im.ChatActivity
import shop.gedian.www.im.CustomChatMsgBean

class NewMessageNotificationTest : StartFlow() {

    private fun notifications() =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    private fun shown(title: String, text: String) = notifications().any {
        it.extras.getString(Notification.EXTRA_TITLE) == title && it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() == text
    }

    /**
     * Returns Alice's IM account; the 500 ms lets the main screen finish starting before messages
     * are sent.
     */
    private fun aliceOnMain(): String {
        guideSeen()
        val alice = logIn("alice_01")
        startApp()
        imLoggedIn(alice)
        idleFor(500)
        return alice
    }

    @Test
    fun newMessageNotifiesAndItsTapOpensTheSplashForTheMessagesTab() {
        val alice = aliceOnMain()
        server.im().sendText(imAccount("bob_01"), alice, false, "你好")
        waitUntil { shown("新消息通知", "Bob给您发送了一条消息") }
        // The notification's tap opens the splash with isJump set, the same route a push tap takes
        // to the messages tab.
        val tap = notifications().last { it.extras.getString(Notification.EXTRA_TITLE) == "新消息通知" }.contentIntent
        val intent = shadowOf(tap).savedIntent
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("isJump", false))
    }

    @Test
    fun customMessageFromAnotherAccountNotifies() {
        val alice = aliceOnMain()
        // The card is a video card serialised with Gson and sent as a custom message's data.
        val card = Gson().toJson(CustomChatMsgBean.buildVideoData("春季新品", "img/video/v1.png", "v1"))
        server.im().sendCustom(imAccount("carol_01"), alice, false, card)
        waitUntil { shown("新消息通知", "Carol给您发送了一条自定义消息") }
    }

    @Test
    fun aPageLoginKeepsItsImSessionWhenTheMainScreenLogsInAgain() {
        guideSeen()
        val main = startApp()
        loginThroughPage(main, "alice_01")
        val alice = imAccount("alice_01")
        imLoggedIn(alice)
        val card = Gson().toJson(CustomChatMsgBean.buildVideoData("春季新品", "img/video/v1.png", "v1"))
        // the user leaves and comes back: the card lands before MainActivity.checkLogin logs in again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        server.im().sendCustom(imAccount("carol_01"), alice, false, card)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main)
        waitUntil { shown("新消息通知", "Carol给您发送了一条自定义消息") }
        server.im().sendText(imAccount("bob_01"), alice, false, "你好")
        waitUntil { shown("新消息通知", "Bob给您发送了一条消息") }
    }

    @Test
    fun noNotificationForTheOpenChatOrALiveGroup() {
        val alice = aliceOnMain()
        val bob = imAccount("bob_01")
        // Marks Bob's chat as the open one, so his text below must raise no 新消息通知.
        ChatActivity.St.chatId = bob
        server.im().sendText(bob, alice, false, "正在聊")
        val live = "5f1d2c3b4a5968778695a4b3"
        // The live group is an AVChatRoom named with its own id, so any notification for it would
        // carry the id in its text. The last check looks for exactly that.
        server.im().createGroup(live, "AVChatRoom", live, "", bob, listOf(alice))
        server.im().sendText(bob, live, true, "直播间消息")
        val group = "grpNotice"
        server.im().createGroup(group, "Public", "上新通知群", "", bob, listOf(alice))
        server.im().sendText(bob, group, true, "群里说话")
        // The public group's notification shows the group messages were delivered, so the absence
        // checks below are not passing merely because delivery is late.
        waitUntil { shown("群消息通知", "用户Bob在上新通知群中发送了一条消息") }
        assertFalse(notifications().any { it.extras.getString(Notification.EXTRA_TITLE) == "新消息通知" })
        assertFalse(notifications().any { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(live) })
    }
}
