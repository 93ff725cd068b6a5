package shop.gedian.www.chat

import org.junit.Assert.assertEquals
import org.junit.Test

class MessagesTabTest : ChatTestBase() {

    @Test
    fun conversationListShowsTheLastMessageFromAnotherUser() {
        loginAs("alice")
        server.im().sendText("bob", "alice", false, "你好，在吗")
        val tab = openMessages()
        waitUntil { tab.row("Bob") != null }
        assertEquals("你好，在吗", tab.row("Bob")!!.lastMsg)
    }
}
