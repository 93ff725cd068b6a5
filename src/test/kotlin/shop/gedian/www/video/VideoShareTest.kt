/*
 * Tests the share sheet that opens from ivShared on a feed page. openSheet logs in, opens the
 * video, keeps the activity in aty for intent checks, and returns the sheet dialog's root view.
 * forwardsOf lists the stored videos whose forwardOf is the given id. Copying the link and each
 * platform share are expected to create such a forward record and use its id in the link. Other
 * tests cover reporting, collecting, "not interested", the poster, and the friend row.
 */
package shop.gedian.www.video

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shop.gedian.www.R
import shop.gedian.www.v5.VideoDetailActivity

class VideoShareTest : VideoTestBase() {
    /**
     * Set only by openSheet, so every test must open a sheet before reading aty.
     */
    private lateinit var aty: VideoDetailActivity

    private fun openSheet(account: String, id: String): View {
        storeLogin(account)
        aty = openDetail(id)
        firstPage(aty).findViewById<View>(R.id.ivShared).performClick()
        return dialogAfter()
    }

    /**
     * has() is checked first, so videos without forwardOf are skipped before asString is called.
     */
    private fun forwardsOf(id: String) = server.store().where("videos") { it.has("forwardOf") && it["forwardOf"].asString == id }

    @Test
    fun copyLinkForwardsFirstAndCopiesTheForwardLink() {
        val sheet = openSheet("alice_01", "v2")
        val title = sheet.findViewById<TextView>(R.id.tvTitle)
        // Waits until the title names the shop, then reads the baseline count.
        waitUntil { title.text.toString() == "转发时将自动上架至：Alice小店" }
        val before = forwardsOf("v2").size
        sheet.findViewById<View>(R.id.ll_bottom_fzlj).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "复制成功" }
        // The last match is taken as the forward just created. Its shopid must be s1 and the count
        // must grow by exactly one.
        val forward = forwardsOf("v2").last()
        assertEquals(before + 1, forwardsOf("v2").size)
        assertEquals("s1", forward["shopid"].asString)
        val clip = (aty.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The copied link must end with the forward's _id, not with v2.
        assertTrue(clip, clip.endsWith("/p/shop/videoDetail/videoDetail?id=" + forward["_id"].asString))
    }

    @Test
    fun platformSharesCarryTheForwardLinkAndWeChatTheInvitationCode() {
        // Registers a package named com.tencent.mm with Robolectric's package manager before the
        // sheet opens.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val sheet = openSheet("alice_01", "v1")
        sheet.findViewById<View>(R.id.ll_share_pyq).performClick()
        waitUntil { shadowOf(aty).peekNextStartedActivity() != null }
        val moments = shadowOf(aty).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, moments.action)
        // The moments share must be an ACTION_SEND whose text ends with the newest forward's link.
        val id = forwardsOf("v1").last()["_id"].asString
        assertTrue(moments.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/p/shop/videoDetail/videoDetail?id=$id"))
        sheet.findViewById<View>(R.id.ll_share_wxhy).performClick()
        waitUntil { shadowOf(aty).peekNextStartedActivity() != null }
        // The id is read again after the second tap, because the friend share is checked against
        // the newest forward. Its "path" extra adds pocode=100001 to that link.
        val id2 = forwardsOf("v1").last()["_id"].asString
        assertEquals("/p/shop/videoDetail/videoDetail?id=$id2&pocode=100001", shadowOf(aty).nextStartedActivity.getStringExtra("path"))
    }

    @Test
    fun reportNeedsTextAndIsStored() {
        val sheet = openSheet("carol_01", "v1")
        // The sheet dialog is captured so dialogAfter waits for the report dialog and not the
        // sheet.
        val sheetDialog = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.ll_bottom_jb).performClick()
        val report = dialogAfter(sheetDialog)
        report.findViewById<View>(R.id.tvSubmit).performClick()
        // Submitting empty text shows the toast at once, and nothing is sent.
        assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast())
        report.findViewById<EditText>(R.id.et_put).setText("标题党")
        report.findViewById<View>(R.id.tvSubmit).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "举报成功" }
        assertTrue(server.store().list("reports").toString().contains("标题党"))
    }

    @Test
    fun collectTogglesTheServerRecord() {
        val sheet = openSheet("alice_01", "v2")
        // The seed already has u1 in v2's collect list. The first tap removes it and the second
        // adds it back, so the store ends as seeded.
        assertTrue(video("v2").holds("collect", "u1"))
        sheet.findViewById<View>(R.id.ll_bottom_sc).performClick()
        waitUntil { !video("v2").holds("collect", "u1") }
        sheet.findViewById<View>(R.id.ll_bottom_sc).performClick()
        waitUntil { video("v2").holds("collect", "u1") }
    }

    @Test
    fun notInterestedIsStored() {
        val sheet = openSheet("bob_01", "v2")
        sheet.findViewById<View>(R.id.ll_bottom_bgxq).performClick()
        waitUntil { video("v2").holds("noInterest", "u2") }
    }

    @Test
    fun posterShowsTheShareCodeImage() {
        val sheet = openSheet("dave_01", "v3")
        sheet.findViewById<View>(R.id.ll_bottom_gdm).performClick()
        // Passes once the newest dialog is showing and contains an ivqr view.
        waitUntil { ShadowDialog.getLatestDialog().let { it.isShowing && it.findViewById<View>(R.id.ivqr) != null } }
    }

    @Test
    fun friendOpensTheChatAndMoreOpensTheFriendList() {
        val sheet = openSheet("alice_01", "v3")
        // The IM login happens after the sheet opens, so the test waits for the first friend's
        // name before tapping.
        imLogin("alice_01")
        val first = sheet.findViewById<TextView>(R.id.tv_user_1)
        waitUntil { first.text.isNotEmpty() }
        sheet.findViewById<View>(R.id.ll_user_1).performClick()
        waitUntil { shadowOf(aty).peekNextStartedActivity() != null }
        assertEquals("shop.gedian.www.im.ChatActivity", shadowOf(aty).nextStartedActivity.component!!.className)
        sheet.findViewById<View>(R.id.ll_user_more).performClick()
        val more = shadowOf(aty).nextStartedActivity
        // The "more" entry must pass type 2. getIntExtra returns 0 when the extra is missing.
        assertEquals(2, more.getIntExtra("type", 0))
    }
}
