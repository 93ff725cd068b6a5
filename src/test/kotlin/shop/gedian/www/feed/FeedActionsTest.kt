/*
 * Taps the controls of feed rows on the community tab and checks both the screen and the test
 * server's store: praise, comment, follow, delete, share, and the pages, images and video a row
 * opens. Several tests change shared fixtures such as d1's praise list, d2's comments or the d4
 * dynamic, and undo the change in finally so other tests start from the same data. Rows are
 * reached through FeedTest's helpers, which lay each list out tall enough for every row to have a
 * view. Results are read from toasts, the store and launched intents.
 */
package shop.gedian.www.feed

import android.content.ClipboardManager
import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import shop.gedian.www.R
import shop.gedian.www.actpreviewimage.PreviewActivity
import shop.gedian.www.data.XzConfig
import shop.gedian.www.zww.VideoPlayerActivity
import shop.gedian.www.zww.buildImageUrl

/** What a feed row does when tapped. */
class FeedActionsTest : FeedTest() {

    @Test
    fun praiseTogglesTheCountAndTheServerRecord() {
        storeLogin("alice_01")
        openCommunity()
        val f = tab("推荐")
        // d1 starts with one praise, from u2; alice's tap adds u1, so the count reads 2赞 and the
        // store holds both ids.
        click(f, "d1", R.id.clickLike)
        waitUntil { text(f, "d1", R.id.praisenum) == "2赞" }
        assertEquals("点赞成功", toast())
        assertTrue("u1" in strings(dynamic("d1")!!, "praise"))
        // A second tap undoes it, leaving only u2 and 1赞.
        click(f, "d1", R.id.clickLike)
        waitUntil { text(f, "d1", R.id.praisenum) == "1赞" }
        assertEquals("取消点赞", toast())
        assertEquals(listOf("u2"), strings(dynamic("d1")!!, "praise"))
    }

    @Test
    fun praiseLandsOnItsDynamicWhenARowWasPutAboveIt() {
        storeLogin("alice_01")
        openCommunity()
        val f = tab("推荐")
        // The test leaves u1 in d1's praise, so the finally block takes it out again.
        try {
            row(f, "d1").findViewById<View>(R.id.clickLike).performClick()
            // before the answer, a reply row goes in above d1, as a comment on d2 puts one
            f.bottomAdapter.addData(1, f.bottomAdapter.data[0].copy(_id = "r1", ispraise = 0, praisenum = 0))
            waitUntil { toast() == "点赞成功" }
            // The answer must update d1, found by id, and not the row that now holds its old index
            // 1, which must stay at zero.
            assertEquals("2赞", text(f, "d1", R.id.praisenum))
            assertEquals(0, f.bottomAdapter.data[1].ispraise)
            assertEquals(0, f.bottomAdapter.data[1].praisenum)
        } finally {
            dynamic("d1")!!.getAsJsonArray("praise").remove(com.google.gson.JsonPrimitive("u1"))
        }
    }

    @Test
    fun commentIsStoredAndShownBelowTheDynamic() {
        storeLogin("alice_01")
        openCommunity()
        val f = tab("推荐")
        try {
            click(f, "d2", R.id.clickComm)
            // The comment sheet is a DialogFragment tagged BottomDialog on the main screen, and
            // its view exists only once it is shown.
            waitUntil { main.supportFragmentManager.findFragmentByTag("BottomDialog")?.view != null }
            val sheet = (main.supportFragmentManager.findFragmentByTag("BottomDialog") as DialogFragment).view!!
            // An empty send is refused with a prompt toast.
            sheet.findViewById<View>(R.id.tvSend).performClick()
            assertEquals("说点什么吧！", toast())
            sheet.findViewById<EditText>(R.id.et).setText("我报名")
            sheet.findViewById<View>(R.id.tvSend).performClick()
            waitUntil { toast() == "评论成功" }
            // The new comment is shown as its own row right below d2, so the list grows from two
            // rows to three, with the comment at index 1.
            assertEquals(3, f.bottomAdapter.data.size)
            assertEquals("我报名", f.bottomAdapter.data[1].content)
            assertEquals("我报名", dynamic("d2")!!.getAsJsonArray("comments").last().asJsonObject["content"].asString)
        } finally {
            // Clears d2's comments in the store so the fixture is unchanged for other tests.
            dynamic("d2")!!.getAsJsonArray("comments").let { while (it.size() > 0) it.remove(0) }
        }
    }

    @Test
    fun followShopAnswers800Or801() {
        storeLogin("carol_01")
        openCommunity()
        val f = tab("武汉")
        // The same object is kept so it can be removed by identity and put back afterwards.
        val s2 = server.store().byId("shops", "s2")!!
        try {
            assertEquals("关注TA", text(f, "d3", R.id.tvTitleRight))
            // With s2 gone from the store, the follow tap gets the pick-a-supplier toast and the
            // button keeps its follow text.
            server.store().remove("shops") { it === s2 }
            click(f, "d3", R.id.tvTitleRight)
            waitUntil { toast() != null }
            assertEquals("请选择您要关注的供应商", toast())
            assertEquals("关注TA", text(f, "d3", R.id.tvTitleRight))

            server.store().add("shops", s2)
            click(f, "d3", R.id.tvTitleRight)
            waitUntil { toast() == "关注成功" }
            // After a successful follow the button text is empty and s2 is in carol's focusShops.
            assertEquals("", text(f, "d3", R.id.tvTitleRight))
            assertTrue("s2" in strings(user("carol_01"), "focusShops"))
        } finally {
            // Puts s2 back only if the test stopped before re-adding it, then removes the follow.
            if (server.store().byId("shops", "s2") == null) server.store().add("shops", s2)
            user("carol_01").getAsJsonArray("focusShops").remove(com.google.gson.JsonPrimitive("s2"))
        }
    }

    @Test
    fun ownDynamicOffersDeleteAndIsDeletedAfterConfirming() {
        storeLogin("alice_01")
        openCommunity()
        val f = tab("武汉")
        // A deep copy, because the delete removes the stored object and the finally block must put
        // an equal one back.
        val d4 = dynamic("d4")!!.deepCopy()
        try {
            // Tapping d3's title button opens no dialog for alice, so the latest dialog must still
            // be the same object.
            val before = ShadowDialog.getLatestDialog()
            click(f, "d3", R.id.tvTitleRight)
            assertSame(before, ShadowDialog.getLatestDialog())
            assertEquals("删除", text(f, "d4", R.id.tvTitleRight))
            click(f, "d4", R.id.tvTitleRight)
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            // The confirm dialog is tapped on its visible delete text.
            clickText(dialog.window!!.decorView, "删除")
            waitUntil { toast() == "删除成功" }
            // d4 is gone from the list, and the others keep their newest-first order.
            assertEquals(listOf("d3", "d2", "d1"), f.bottomAdapter.data.map { it._id })
            assertNull(dynamic("d4"))
        } finally {
            if (dynamic("d4") == null) server.store().add("dynamics", d4)
        }
    }

    @Test
    fun actionsWithoutLoginChangeNothing() {
        // No login is stored before the tab opens.
        openCommunity()
        val f = tab("推荐")
        click(f, "d1", R.id.clickLike)
        click(f, "d1", R.id.tvTitleRight)
        // The pause and the immediate wait give a late reply time to land before the checks.
        Thread.sleep(500)
        waitUntil { true }
        assertEquals("1赞", text(f, "d1", R.id.praisenum))
        assertEquals("关注TA", text(f, "d1", R.id.tvTitleRight))
        // No toast at all means neither tap reported a result.
        assertNull(toast())
        assertEquals(listOf("u2"), strings(dynamic("d1")!!, "praise"))
    }

    @Test
    fun shareCopiesTheDynamicLink() {
        storeLogin("bob_01")
        openCommunity()
        val f = tab("推荐")
        click(f, "d1", R.id.share)
        // ll_cc in the share dialog is the entry that copies the link.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_cc).performClick()
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The copied link is XzConfig.BASE_URL plus the dynamic-detail path with id d1, and the
        // dialog must close afterwards.
        assertEquals(XzConfig.BASE_URL + "/p/union/dynamicDetails/dynamicDetails?id=d1", clip.getItemAt(0).text.toString())
        assertEquals("已复制到剪切板", toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun rowsOpenTheirPagesImagesAndVideo() {
        storeLogin("bob_01")
        openCommunity()
        val f = tab("武汉")
        // Clears the launches from opening the tab, so each startedUrl below returns the page
        // opened by the tap just made.
        drainStarted()
        row(f, "d1").performClick()
        assertEquals("/pages/union/dynamicDetails/dynamicDetails?id=d1", startedUrl())
        // The avatar, goods, meeting and solitaire cards each open a web page with an id from the
        // row's data.
        click(f, "d1", R.id.itemCiv)
        assertEquals("/pages/shop/index/index?id=10001", startedUrl())
        click(f, "d1", R.id.goodsView)
        assertEquals("/pages/shop/goodsDetail/goodsDetail?id=20001", startedUrl())
        click(f, "d2", R.id.llMeeting)
        assertEquals("/pages/agent/activityDetail/activityDetail?id=act1", startedUrl())
        click(f, "d4", R.id.llSec)
        assertEquals("/pages/shop/solitaireGoodsDetail/solitaireGoodsDetail?id=20001", startedUrl())
        // The avatar on d1's first comment opens that commenter's user page.
        holder(row(f, "d1").findViewById<RecyclerView>(R.id.rv_comm), 0).findViewById<View>(R.id.civComm).performClick()
        assertEquals("/pages/user/userDetail/userDetail?id=u3", startedUrl())

        holder(row(f, "d1").findViewById<RecyclerView>(R.id.rvGrid), 0).performClick()
        val preview = started()!!
        assertEquals(PreviewActivity::class.java.name, preview.component!!.className)
        // An image opens the preview with the full URL that buildImageUrl makes from the stored
        // path.
        assertArrayEquals(arrayOf(buildImageUrl("img/dynamic/d1.png")), preview.getStringArrayExtra("data"))
        holder(row(f, "d3").findViewById<RecyclerView>(R.id.rvGrid), 0).performClick()
        val video = started()!!
        assertEquals(VideoPlayerActivity::class.java.name, video.component!!.className)
        // The video URL is passed as stored, without buildImageUrl.
        assertEquals("media/d3.mp4", video.getStringExtra("url"))
    }
}
