/*
 * Checks how received cards open pages, how a group's authority value trims the chat's actions,
 * and how pinned conversation ids are stored. Cards are pushed into the fake IM server with
 * sendCustom before the chat opens. They are then tapped through tapCard, which lays out the
 * message list and returns the intent the tap started.
 */
package shop.gedian.www.chat

import android.content.Intent
import com.tencent.imsdk.v2.V2TIMManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import shop.gedian.www.R
import shop.gedian.www.data.XzConfig
import shop.gedian.www.im.ChatActivity
import shop.gedian.www.imbase.modules.chat.layout.message.holder.MessageCustomHolder
import shop.gedian.www.v5.VideoDetailActivity
import shop.gedian.www.web.WebPage
import shop.gedian.www.zww.WebViewPage
import shop.gedian.www.zww.addTopChatConversionId
import shop.gedian.www.zww.getTopChatConversionIds
import shop.gedian.www.zww.isTopChat
import shop.gedian.www.zww.removeTopChatConversionId

class ChatRulesTest : ChatTestBase() {

    /**
     * Picks the last custom message whose JSON data contains the literal "id":"<id>" pair, so a
     * match needs the JSON written without spaces. With no match, pos is -1, no holder is found
     * and the cast throws.
     */
    private fun ChatActivity.tapCard(id: String): Intent? {
        val layout = mchatLayout.messageLayout
        val pos = messages().indexOfLast { it.msgType == 128 && String(it.timMessage.customElem.data).contains("\"id\":\"$id\"") }
        // Scrolling to pos, then measuring and laying out at 1080x1920, makes the list bind a
        // holder for pos so it can be clicked.
        layout.scrollToPosition(pos); layout.measure(0, 0); layout.layout(0, 0, 1080, 1920)
        // Drains earlier starts so the intent returned below comes from this tap.
        started()
        (layout.findViewHolderForAdapterPosition(pos) as MessageCustomHolder).customMsgView.performClick()
        var next: Intent? = null
        waitUntil { next = started().lastOrNull(); next != null }
        return next
    }

    @Test
    fun cardsOpenThePageOfTheirType() {
        imLogin("carol_01")
        val pages = mapOf(
            "{\"msgType\":10,\"title\":\"线下开店交流会\",\"id\":\"act1\"}" to "/pages/agent/activityDetail/activityDetail?id=act1",
            "{\"msgType\":8,\"title\":\"桃酥海报\",\"id\":\"mt1\"}" to "/pages/site/datumView/datumView?id=mt1&form=list",
            "{\"msgType\":6,\"title\":\"手工桃酥\",\"id\":\"20001\"}" to "/pages/shop/solitaireGoodsDetail/solitaireGoodsDetail?id=20001&pocode=100003",
            "{\"msgType\":2,\"title\":\"国庆发货安排\",\"id\":\"a1\",\"jumpUrl\":\"${XzConfig.BASE_URL}/p/shop/articleDetail/articleDetail?id=a1\"}"
                to "/pages/shop/articleDetail/articleDetail?id=a1")
        // Each card in pages must open WebViewPage with its mapped url; the msgType 2 entry
        // expects a jumpUrl under XzConfig.BASE_URL with /p/ to open as the /pages/ path. Video
        // card v1 is sent apart because it opens VideoDetailActivity instead.
        pages.keys.forEach { server.im().sendCustom("bob_01", "carol_01", false, it) }
        server.im().sendCustom("bob_01", "carol_01", false, "{\"msgType\":5,\"title\":\"手工桃酥制作过程\",\"id\":\"v1\"}")
        val chat = openChat("bob_01", false, "Bob")
        // All five cards must have arrived before any tap.
        waitUntil { chat.cards().count { it.id in setOf("act1", "mt1", "20001", "a1", "v1") } >= 5 }
        for ((json, url) in pages) {
            val id = Regex("\"id\":\"([^\"]+)\"").find(json)!!.groupValues[1]
            val opened = chat.tapCard(id)!!
            assertEquals(WebViewPage::class.java.name, opened.component!!.className)
            assertEquals(url, opened.getStringExtra("url"))
        }
        val video = chat.tapCard("v1")!!
        assertEquals(VideoDetailActivity::class.java.name, video.component!!.className)
        assertEquals("v1", video.getStringExtra("id"))
    }

    @Test
    fun aSolitaireCardOpensItsPageAfterALoginThroughThePageBridge() {
        // Logs in through an anonymous WebPage on the login page instead of imLogin, then waits
        // for the IM SDK to report carol_01 as the logged-in user.
        object : WebPage() {}.apply { open("/pages/user/login/login"); login("carol_01") }
        waitUntil { V2TIMManager.getInstance().loginUser == "carol_01" }
        server.im().sendCustom("bob_01", "carol_01", false, "{\"msgType\":6,\"title\":\"手工桃酥\",\"id\":\"20001\"}")
        val chat = openChat("bob_01", false, "Bob")
        waitUntil { chat.cards().any { it.id == "20001" } }
        val opened = chat.tapCard("20001")!!
        assertEquals(WebViewPage::class.java.name, opened.component!!.className)
        assertEquals("/pages/shop/solitaireGoodsDetail/solitaireGoodsDetail?id=20001&pocode=100003", opened.getStringExtra("url"))
    }

    @Test
    fun aGroupsAuthorityHidesEveryActionItNames() {
        val group = server.store().byId("groups", "grp2")
        // The group record lives in the shared server store, so its authority is saved here and
        // put back in finally.
        val before = group.get("authority").asString
        group.addProperty("authority", "shop,sales")
        try {
            imLogin("alice_01")
            val chat = openChat("grp2", true, "数码互销群")
            waitUntil { chat.actionTitles().size > 1 }
            val shown = chat.actionTitles()
            // With authority shop,sales, the dp and jlg_c actions are expected hidden while dsp_c,
            // sp and cyy stay.
            assertFalse(shown.contains(chat.getString(R.string.dp)))
            assertFalse(shown.contains(chat.getString(R.string.jlg_c)))
            assertTrue(shown.containsAll(listOf(chat.getString(R.string.dsp_c), chat.getString(R.string.sp), chat.getString(R.string.cyy))))
        } finally {
            group.addProperty("authority", before)
        }
    }

    @Test
    fun pinsAreStoredOnceAndCanBeRemoved() {
        addTopChatConversionId("c2c_bob")
        // Adding the same id twice keeps one entry, and ids keep their insertion order.
        addTopChatConversionId("c2c_bob")
        addTopChatConversionId("group_grp1")
        // getTopChatConversionIds is an extension on Any, so any receiver serves.
        assertEquals(listOf("c2c_bob", "group_grp1"), Any().getTopChatConversionIds())
        removeTopChatConversionId("c2c_bob")
        assertFalse(isTopChat("c2c_bob"))
        assertTrue(isTopChat("group_grp1"))
        assertEquals(listOf("group_grp1"), Any().getTopChatConversionIds())
    }
}
