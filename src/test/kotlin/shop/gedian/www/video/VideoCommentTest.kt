/*
 * Tests the comment dialog of VideoDetailActivity, which opens from the ivComm view on the first
 * feed page. Each test waits for that dialog through dialogAfter, drives its input, send button
 * and list, and then reads the saved record from the store's "videoComments" collection. Further
 * cases cover a reply to a tapped comment, a video whose goods were removed, and the dialog coming
 * back after the activity is recreated.
 */
package shop.gedian.www.video

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import shop.gedian.www.R
import shop.gedian.www.v5.VideoDetailActivity

class VideoCommentTest : VideoTestBase() {

    /**
     * Logs in, opens video v1 and taps the comment icon. It returns only once the seeded comment
     * is listed, so callers act on a loaded list.
     */
    private fun openComments(account: String): View {
        storeLogin(account)
        firstPage(openDetail("v1")).findViewById<View>(R.id.ivComm).performClick()
        val root = dialogAfter()
        waitUntil { texts(root).contains("看饿了") }
        return root
    }

    @Test
    fun commentIsPostedAndListed() {
        val root = openComments("bob_01")
        root.findViewById<EditText>(R.id.comment_input).setText("什么时候发货")
        root.findViewById<View>(R.id.comment_send).performClick()
        waitUntil { texts(root.findViewById(R.id.comment_list)).contains("什么时候发货") }
        // A top-level comment is stored with an empty commentid, and with userid u2 for the bob_01
        // login.
        val c = server.store().find("videoComments", "content", "什么时候发货")
        assertEquals("u2", c["userid"].asString)
        assertEquals("", c["commentid"].asString)
    }

    @Test
    fun commentsOpenOnAVideoWhoseGoodsAreGone() {
        storeLogin("bob_01")
        // The exact g4 object is kept: remove matches it by identity (===), and the finally block
        // re-adds it only if it is still missing, so no duplicate is stored.
        val g4 = server.store().byId("goods", "g4")!!
        try {
            server.store().remove("goods") { it === g4 }
            firstPage(openDetail("v2")).findViewById<View>(R.id.ivComm).performClick()
            val root = dialogAfter()
            // The only expectation is that the sheet opens and shows its count line ending in
            // "条评论".
            waitUntil { texts(root).any { it.endsWith("条评论") } }
        } finally {
            if (server.store().byId("goods", "g4") == null) server.store().add("goods", g4)
        }
    }

    @Test
    fun replyGoesToTheTappedCommentAndItsAuthor() {
        val root = openComments("carol_01")
        // Tapping the seeded comment makes the next send a reply. The stored record must then have
        // commentid vc1 and foruid u2, the id of that comment's author.
        clickText(root, "看饿了")
        root.findViewById<EditText>(R.id.comment_input).setText("同感")
        root.findViewById<View>(R.id.comment_send).performClick()
        waitUntil { texts(root.findViewById(R.id.comment_list)).contains("同感") }
        val c = server.store().find("videoComments", "content", "同感")
        assertNotNull(c)
        assertEquals("vc1", c["commentid"].asString)
        assertEquals("u2", c["foruid"].asString)
    }

    @Test
    fun commentSheetComesBackWithItsVideoAfterRecreation() {
        storeLogin("bob_01")
        val controller = Robolectric.buildActivity(VideoDetailActivity::class.java, Intent().putExtra("id", "v1")).setup()
        firstPage(controller.get()).findViewById<View>(R.id.ivComm).performClick()
        val before = dialogAfter()
        // The header texts are read before recreation. After recreation the new dialog must show
        // the same name and price.
        val header = listOf(R.id.comment_name, R.id.comment_price).map { before.findViewById<TextView>(it).text.toString() }
        // The old dialog is captured so dialogAfter(old) skips it and waits for the dialog shown
        // after recreate.
        val old = ShadowDialog.getLatestDialog()
        controller.recreate()
        val root = dialogAfter(old)
        waitUntil { texts(root).contains("看饿了") }
        assertEquals(header, listOf(R.id.comment_name, R.id.comment_price).map { root.findViewById<TextView>(it).text.toString() })
    }
}
